/*
 * Runnable queued by postIllegalUrl. When it runs, it shows the illegal-URL dialog if the activity
 * is not finishing.
 */
package pl.ixdavia.common;

import android.app.Activity;

import com.pazaruvaj.R;

final class IllegalUrlRunnable implements Runnable {
    final Activity activity;
    final Runnable action;

    IllegalUrlRunnable(Activity activity, Runnable retry) {
        this.activity = activity;
        this.action = retry;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            // Always passes true as finishOnClose, so this dialog always gets the Close button and
            // the cancel handling from createDialog.
            DialogUtils.showDialog(this.activity, R.string.illegalUrlIntenTitle, R.string.illegalUrlIntent, true, this.action);
        }
    }
}
