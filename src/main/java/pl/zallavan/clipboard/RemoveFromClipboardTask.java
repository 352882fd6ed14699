package pl.zallavan.clipboard;

import pl.zallavan.products.ProductStore;

/**
 * Runs on the executor. It updates the list only when the product store check for this id returns
 * true.
 */
final class RemoveFromClipboardTask implements Runnable {
    final DeleteProductThread deleteTask;
    final long productId;
    /**
     * The row position when the button was pressed; the row is removed from the adapter by
     * productId, since earlier removals may have moved it.
     */
    final int position;

    RemoveFromClipboardTask(DeleteProductThread deleteProductThread, long productId, int position) {
        this.deleteTask = deleteProductThread;
        this.productId = productId;
        this.position = position;
    }

    @Override
    public final void run() {
        ClipboardList clipboardList = this.deleteTask.activity;
        if (ProductStore.removeProduct(clipboardList, this.productId, "clipboard")) {
            this.deleteTask.activity.runOnUiThread(new RemoveItemTask(this));
        }
    }
}
