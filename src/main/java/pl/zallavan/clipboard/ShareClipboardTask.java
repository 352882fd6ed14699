/*
 * Runs on the executor and passes the adapter's current items to UiUtils.shareClipboard off the UI
 * thread.
 */
package pl.zallavan.clipboard;

import pl.zallavan.utils.UiUtils;

final class ShareClipboardTask implements Runnable {
    final ClipboardList activity;

    ShareClipboardTask(ClipboardList clipboardList) {
        this.activity = clipboardList;
    }

    @Override
    public final void run() {
        UiUtils.shareClipboard(this.activity, this.activity.adapter.getItems());
    }
}
