/*
 * Runs the stored action when the dialog is cancelled, so dismissing by back matches pressing OK
 * in createOutOfMemoryDialog.
 */
package pl.ixdavia.common;

import android.content.DialogInterface;

final class RunOnCancelListener implements DialogInterface.OnCancelListener {
    final Runnable action;

    RunOnCancelListener(Runnable onClose) {
        this.action = onClose;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.action.run();
    }
}
