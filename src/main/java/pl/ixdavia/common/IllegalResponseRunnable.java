/*
 * Deferred call to showIllegalResponse. postIllegalResponse queues it on a Handler, and the
 * finishing check runs again inside showIllegalResponse when the Handler reaches it.
 */
package pl.ixdavia.common;

import android.app.Activity;

final class IllegalResponseRunnable implements Runnable {
    final Activity activity;
    /**
     * Carries the caller's finishOnClose unchanged.
     */
    final boolean dismissible;
    final Runnable retryAction;

    IllegalResponseRunnable(Activity activity, boolean finishOnClose, Runnable retry) {
        this.activity = activity;
        this.dismissible = finishOnClose;
        this.retryAction = retry;
    }

    @Override
    public final void run() {
        DialogUtils.showIllegalResponse(this.activity, this.dismissible, this.retryAction);
    }
}
