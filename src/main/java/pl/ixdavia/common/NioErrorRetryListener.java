/*
 * Dialog button listener that runs the action given at construction; the button index is ignored,
 * so any button can use it.
 */
package pl.ixdavia.common;

import android.content.DialogInterface;

final class NioErrorRetryListener implements DialogInterface.OnClickListener {
    final Runnable retryAction;

    NioErrorRetryListener(Runnable retry) {
        this.retryAction = retry;
    }

    /**
     * retryAction must be non-null. The dialog closes itself after the click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.retryAction.run();
    }
}
