/*
 * Runnable queued by postServerUnavailable. It shows the server-unavailable dialog with the
 * caller's finishOnClose and retry.
 */
package pl.ixdavia.common;

import android.app.Activity;

import com.pazaruvaj.R;

final class ServerUnavailableRunnable implements Runnable {
    final Activity activity;
    final boolean dismissible;
    final Runnable retryAction;

    ServerUnavailableRunnable(Activity activity, boolean finishOnClose, Runnable retry) {
        this.activity = activity;
        this.dismissible = finishOnClose;
        this.retryAction = retry;
    }

    @Override
    public final void run() {
        // Checked again because the activity can start finishing between the post and the Handler
        // running this. showDialog would otherwise still build the dialog.
        if (!this.activity.isFinishing()) {
            DialogUtils.showDialog(this.activity, R.string.serverUnavailableTitle, R.string.serverUnavailable, this.dismissible, this.retryAction);
        }
    }
}
