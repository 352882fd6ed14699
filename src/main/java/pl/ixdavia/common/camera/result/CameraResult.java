package pl.ixdavia.common.camera.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Bazowa klasa rezultatu skanowania, udostępniająca tekst rozpoznanego wyniku.
 */
public abstract class CameraResult {

	// Obiekty klasy
	
	private final ParsedResult rawResult;
	
	protected final Activity activity;

	// Konstruktor
	
	CameraResult(Activity activity, ParsedResult rawResult) {
		
		// rawResult must not be null, or getResultText throws NullPointerException.
		this.rawResult = rawResult;
		this.activity = activity;
	}
	
	// Getter
	
	public final CharSequence getResultText() {
		// Only carriage returns are removed, so "a\r\nb" becomes "a\nb".
		return rawResult.getDisplayResult().replace("\r", "");
	}
}
