/*
 * Turns a scan result intent into a search code. QR codes are parsed with ZXing's ResultParser,
 * and their display text is shown in a dialog instead of being returned. Other barcodes are
 * written into the search field, checked to be 8 or 13 digits while validation is on, recorded in
 * BarcodeDatabase, and returned with the R.string.code prefix. A null intent, an intent with image
 * data, a QR code or a rejected barcode each give null.
 */
package pl.ixdavia.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.pazaruvaj.R;

import pl.ixdavia.barcode.BarcodeDatabase;
import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.search.SuggestionListener;
import pl.ixdavia.common.camera.result.IntentResultParser;
import pl.ixdavia.common.camera.result.ScanResult;

public final class ScanResultHandler {

    private Activity mActivity;
    /**
     * Static, so all handlers share one toast, and repeated invalid scans reuse it instead of
     * stacking new ones.
     */
    private static Toast lastToast;
    /**
     * Starts true, so the length and digit checks run by default.
     */
    private boolean barcodeValidation = true;

    public ScanResultHandler(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Processes a scan result intent and returns the search code, or null if nothing usable was scanned.
     * A scanned QR code is shown in a dialog instead.
     */
    public String processResult(Intent data, SuggestionListener suggestionListener) {

        String code = null;
        if (null != data) {

            // Intents that carry an "imageData" extra are skipped entirely, and the method returns
            // null.
            if (data.getByteArrayExtra("imageData") == null) {
                try {
                    final ScanResult scanResult = IntentResultParser.parseResult(data);

                    // Compares format names as strings, so the parser's format text must match the
                    // enum name exactly.
                    if (scanResult.getFormat().equals(BarcodeFormat.QR_CODE.toString())) {
                        String text = scanResult.getText();

                        final Result source = new Result(text, null, null, BarcodeFormat.QR_CODE);
                        final ParsedResult qrResult = ResultParser.parseResult(source);

                        // The throw jumps to the catch below: the QR display text goes to the
                        // unknown-code dialog, code stays null, and the listener gets no
                        // selection.
                        throw new DecodeException(qrResult.getDisplayResult());
                    }

                    // applyBarcodeText parses the intent again on its own.
                    code = applyBarcodeText(data);

                    // The listener is notified only when validation and processing produced a
                    // code.
                    if (code != null && suggestionListener != null) {
                        suggestionListener.onSuggestionSelected(code);
                    }
                } catch (DecodeException decodeException) {
                    DialogUtils.showUnknownCodeDialog(mActivity, suggestionListener, decodeException.getText());
                }
            }
        }

        return code;
    }


    private String applyBarcodeText(Intent intent) {
        final ScanResult scanResult = IntentResultParser.parseResult(intent);
        final String barcode = scanResult.getText();

        // The search field may be absent from the activity's layout; then the code reaches the
        // caller only through the return value.
        final EditText editText = (EditText) mActivity.findViewById(R.id.searchEditText);

        // The field is filled before validation, so a barcode that is then rejected still appears
        // in it.
        if (editText != null) {
            editText.setText(mActivity.getString(R.string.code) + barcode);
        }


        if (this.barcodeValidation) {
            boolean valid = true;
            // For example, "5901234123457" (13 digits) passes, while "12345" (5 characters) or
            // "ABCDEFGH" shows the toast and returns null.
            if ( (barcode.length() != 8 && barcode.length() != 13) || !isDigitsOnly(barcode)) {
                // Show toast with info
                showIllegalLengthToast();
                valid = false;
            }
            if (!valid) {
                return null;
            }
        }

        String code = null;
        try {
            // With validation on, the barcode is non-empty here; an empty barcode only skips the
            // database and still yields a code.
            if (!barcode.equals("") && !barcode.equals("")) {
                BarcodeDatabase myDb = new BarcodeDatabase(mActivity);
                Cursor result = null;
                try {
                    myDb.open();
                    result = myDb.findByBarcode(barcode);
                    result.moveToFirst();

                    // A count of zero inserts the barcode, otherwise it is updated; the barcode is
                    // passed as both arguments.
                    if (result.getCount() == 0) {
                        myDb.insertQuery(barcode, barcode);
                    } else if (result.getCount() > 0) {
                        myDb.updateQuery(barcode, barcode);
                    }

                } catch (SQLException e) {
                    // Database errors are only printed, so the code below is still returned.
                    e.printStackTrace();
                } finally {
                    // The cursor and the database are closed whatever happened, and close errors
                    // are printed so they don't replace the result.
                    if (result != null) {
                        result.close();
                    }
                    try {
                        myDb.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Result is the R.string.code text followed directly by the barcode, the same text
            // written into the search field.
            code = mActivity.getString(R.string.code) + barcode;
        } catch (NumberFormatException e) {
            // illegal barcode
            showIllegalLengthToast();
        }
        return code;
    }


    /**
     * Accepts only ASCII '0' to '9', so other Unicode digits are rejected; an empty string returns
     * true.
     */
    private static boolean isDigitsOnly(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private void showIllegalLengthToast() {
        // Reuse a single toast instance, made on the application context so it holds no activity
        if (lastToast == null) {
            lastToast = Toast.makeText(this.mActivity.getApplicationContext(), R.string.illegalBarcodeLength, Toast.LENGTH_LONG);
        }
        lastToast.show();
    }
}
