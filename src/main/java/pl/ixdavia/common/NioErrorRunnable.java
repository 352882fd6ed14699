/*
 * Runnable queued by postNioError. It shows the network-error dialog with only the retry the
 * caller gave.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class NioErrorRunnable implements Runnable {
    final Activity activity;
    final boolean dismissible;
    final Runnable retryAction;
    final ViewAnimator animator;

    NioErrorRunnable(Activity activity, Runnable retry) {
        this.activity = activity;
        // Fixed to false, so createDialog adds no Close button or finishing cancel handling. The
        // user gets OK, or Try again when retry is non-null.
        this.dismissible = false;
        this.retryAction = retry;
        animator =  null;
    }

    @Override
    public final void run() {
        DialogUtils.showDialog(this.activity, R.string.NIOExcTitle, R.string.NIOExc, this.dismissible, this.retryAction);
        if (this.animator != null) {
            this.animator.setDisplayedChild(2);
        }
    }
}
