/*
 * Runnable queued by postNioErrorWithRetry. It passes retry and cancel to showNioError, so the
 * dialog can offer Try again and Cancel.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.widget.ViewAnimator;

final class NioErrorWithRetryRunnable implements Runnable {
    final Activity activity;
    final boolean dismissible;
    final Runnable retryAction;
    final Runnable cancelAction;
    final ViewAnimator animator;

    NioErrorWithRetryRunnable(Activity activity, Runnable retry, Runnable cancel) {
        this.activity = activity;
        // Fixed to false, so showNioError skips its Close branch. The neutral button is then OK,
        // or Cancel when cancel is non-null.
        this.dismissible = false;
        this.retryAction = retry;
        this.cancelAction = cancel;
        this.animator = null;
    }

    @Override
    public final void run() {
        DialogUtils.showNioError(this.activity, this.dismissible, this.retryAction, this.cancelAction);
        if (this.animator != null) {
            this.animator.setDisplayedChild(2);
        }
    }
}
