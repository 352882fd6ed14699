/*
 * Runnable queued by postIoError for every IOException except SSLPeerUnverifiedException. It shows
 * the generic network error.
 */
package pl.ixdavia.common;

import android.app.Activity;

import com.pazaruvaj.R;

final class IoErrorRunnable implements Runnable {
    final Activity activity;
    final boolean dismissible;
    final Runnable retryAction;

    IoErrorRunnable(Activity activity, boolean finishOnClose, Runnable retry) {
        this.activity = activity;
        this.dismissible = finishOnClose;
        this.retryAction = retry;
    }

    @Override
    public final void run() {
        // No finishing check here, because showDialog already skips show() for a finishing
        // activity.
        DialogUtils.showDialog(this.activity, R.string.NIOExcTitle, R.string.NIOExc, this.dismissible, this.retryAction);
    }
}
