/*
 * A plain enum of three constants, with no fields or methods of its own.
 */
package pl.zallavan;

/**
 * What MainMenuActivity is asked to do, sent as its "widgetAction" extra (with "barcodeData" where one is needed).
 */
public enum WidgetAction {
    HANDLE_BARCODE_SEARCH, ENTER_BARCODE_MANUALLY, SHOW_ADD_BARCODE_DIALOG
}
