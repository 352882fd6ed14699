/*
 * Dialog cancel listener holding one activity, which it finishes; set it on a dialog whose cancel
 * should leave the whole screen.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;

final class NioErrorCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    NioErrorCancelListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Back or a touch outside the dialog closes the whole activity.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
