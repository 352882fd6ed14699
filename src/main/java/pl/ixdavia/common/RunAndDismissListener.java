/*
 * Runs the stored action, then dismisses the dialog. createOutOfMemoryDialog uses it as the OK
 * handler so closing triggers onClose.
 */
package pl.ixdavia.common;

import android.content.DialogInterface;

final class RunAndDismissListener implements DialogInterface.OnClickListener {
    final Runnable action;

    RunAndDismissListener(Runnable onClose) {
        this.action = onClose;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.action.run();
        dialog.dismiss();
    }
}
