/*
 * Back-key handler for a dialog: back is always consumed and the dialog dismissed, with the
 * activity finished first when its toString() equals the given name; every other key returns false
 * and keeps its usual handling.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class UnknownCodeBackKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;

    UnknownCodeBackKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.activity.toString().equals("BarcodeScannerActivity")) {
                this.activity.finish();
            }
            dialog.dismiss();
            // Returning true consumes back, so no cancel listener runs. Other keys keep their
            // default handling.
            return true;
        } else {
            return false;
        }
    }
}
