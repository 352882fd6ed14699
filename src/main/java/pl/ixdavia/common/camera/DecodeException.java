/*
 * Checked exception whose message and stored text are the same scanned string.
 */
package pl.ixdavia.common.camera;

/**
 * A scanned code that is not searched (a QR code); its text goes to the unknown-code dialog.
 */
final class DecodeException extends Exception {

  private final String text;

  DecodeException(String text) {
    super(text);
    this.text = text;
  }

  String getText() {
    return text;
  }
}
