package pl.ixdavia.common.camera.result;

import android.app.Activity;

import com.google.a.b.a.q;

/**
 * Implementacja rezultatu skanowania.
 *
 */
public final class CameraResultImpl extends CameraResult {
	
	// Konstruktor
	
	public CameraResultImpl(Activity activity, q rawResult) {
		// Adds nothing to the base class.
		super(activity, rawResult);
	}
}
