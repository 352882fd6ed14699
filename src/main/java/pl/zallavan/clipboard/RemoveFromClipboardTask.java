package pl.zallavan.clipboard;

import android.os.Handler;

import pl.zallavan.products.ProductStore;

/**
 * Runs on the executor. It updates the list only when the product store check for this id returns
 * true.
 */
final class RemoveFromClipboardTask implements Runnable {
    final DeleteProductThread deleteTask;
    final long productId;
    /**
     * id is the row position when the button was pressed; the row is removed from the adapter by
     * productId, since earlier removals may have moved it.
     */
    final int id;

    RemoveFromClipboardTask(DeleteProductThread deleteProductThread, long j, int i) {
        this.deleteTask = deleteProductThread;
        this.productId = j;
        this.id = i;
    }

    @Override
    public final void run() {
        ClipboardList clipboardList = this.deleteTask.activity;
        Handler handler = this.deleteTask.activity.mHandler;
        if (ProductStore.removeProduct(clipboardList, this.productId, "clipboard")) {
            this.deleteTask.activity.runOnUiThread(new RemoveItemTask(this));
        }
    }
}
