/*
 * Runnable queued by postIoError when the exception is SSLPeerUnverifiedException. It shows the
 * SSL connection error.
 */
package pl.ixdavia.common;

import android.app.Activity;

import com.pazaruvaj.R;

final class SslErrorRunnable implements Runnable {
    final Activity activity;
    final boolean dismissible;
    final Runnable retryAction;

    SslErrorRunnable(Activity activity, boolean finishOnClose, Runnable retry) {
        this.activity = activity;
        this.dismissible = finishOnClose;
        this.retryAction = retry;
    }

    @Override
    public final void run() {
        // Uses the same title as the generic network error, but an SSL-specific message resource.
        DialogUtils.showDialog(this.activity, R.string.NIOExcTitle, R.string.ssl_connection_error, this.dismissible, this.retryAction);
    }
}
