/*
 * Positive-button handler of the purge dialog; it starts a new thread for the store deletion, so
 * the click returns at once.
 */
package pl.zallavan.clipboard;

import android.content.DialogInterface;

final class PurgeConfirmListener implements DialogInterface.OnClickListener {
    final ClipboardList activity;

    PurgeConfirmListener(ClipboardList clipboardList) {
        this.activity = clipboardList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new Thread(new PurgeClipboardTask(this)).start();
    }
}
