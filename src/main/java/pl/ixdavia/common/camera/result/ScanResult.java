/*
 * Immutable pair of scanned text and format name, built only inside this package, for example by
 * IntentResultParser.
 */
package pl.ixdavia.common.camera.result;

/**
 * The scanner's answer: the code's text and its zxing format name.
 */
public final class ScanResult {

	private final String text;
	private final String format;

	ScanResult(String text, String format) {
		this.text = text;
		this.format = format;
	}

	public String getText() {
		return text;
	}

	public String getFormat() {
		return format;
	}
}
