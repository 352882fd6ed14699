/*
 * Runs on its own thread after the purge is confirmed. It deletes every clipboard product from the
 * store, and only when that succeeds and an adapter exists does it post the list refresh to the UI
 * thread.
 */
package pl.zallavan.clipboard;

import pl.zallavan.products.ProductStore;

final class PurgeClipboardTask implements Runnable {
    final PurgeConfirmListener listener;

    PurgeClipboardTask(PurgeConfirmListener purgeConfirmListener) {
        this.listener = purgeConfirmListener;
    }

    @Override
    public final void run() {
        if (ProductStore.removeAllProducts(this.listener.activity, "clipboard") && this.listener.activity.adapter != null) {
            this.listener.activity.runOnUiThread(new RefreshAfterPurgeTask(this));
        }
    }
}
