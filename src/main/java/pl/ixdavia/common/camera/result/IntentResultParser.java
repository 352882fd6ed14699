/*
 * Static helper that turns the scanner's result intent into a ScanResult; the private constructor
 * prevents instances.
 */
package pl.ixdavia.common.camera.result;

import android.content.Intent;

/**
 * Reads SCAN_RESULT and SCAN_RESULT_FORMAT from the scanner's result intent; a missing value
 * reads as "".
 */
public final class IntentResultParser {

	private IntentResultParser() {
	}

	public static ScanResult parseResult(Intent intent) {
		String text = intent.getStringExtra("SCAN_RESULT");
		String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
		// Null extras become empty strings, so getText() and getFormat() never return null.
		return new ScanResult(text == null ? "" : text, format == null ? "" : format);
	}
}
