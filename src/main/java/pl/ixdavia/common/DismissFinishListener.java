package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DismissFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses first, so the dialog closes whether or not the activity is finished afterward.
        dialog.dismiss();
        // Only the barcode scanner screen is closed together with the dialog
        if (this.activity.toString().equals("BarcodeScannerActivity")) {
            this.activity.finish();
        }
    }
}
