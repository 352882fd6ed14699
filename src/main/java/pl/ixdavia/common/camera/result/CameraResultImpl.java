/*
 * Concrete CameraResult adding nothing, which gives callers a public constructor, since the base
 * constructor is package-private.
 */
package pl.ixdavia.common.camera.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Implementacja rezultatu skanowania.
 *
 */
public final class CameraResultImpl extends CameraResult {
	
	// Konstruktor
	
	public CameraResultImpl(Activity activity, ParsedResult rawResult) {
		super(activity, rawResult);
	}
}
