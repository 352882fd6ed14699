/*
 * Dialog button listener that runs a stored Runnable on any click, whatever the button or dialog.
 * showNioError uses it for its Cancel button.
 */
package pl.ixdavia.common;

import android.content.DialogInterface;

final class CancelRunOnClickListener implements DialogInterface.OnClickListener {
    final Runnable cancelAction;

    CancelRunOnClickListener(Runnable cancel) {
        this.cancelAction = cancel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.cancelAction.run();
    }
}
