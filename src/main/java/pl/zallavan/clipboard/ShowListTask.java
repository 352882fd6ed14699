/*
 * UI-thread step for a non-empty clipboard. It creates the adapter on the first load, or reloads
 * the existing adapter's items from the table. It then attaches the adapter to the list and makes
 * the list visible.
 */
package pl.zallavan.clipboard;

import android.view.View;

import pl.zallavan.product.ProductListAdapter;

final class ShowListTask implements Runnable {
    final ClipboardLoader loader;

    ShowListTask(ClipboardLoader clipboardLoader) {
        this.loader = clipboardLoader;
    }

    @Override
    public final void run() {
        if (this.loader.activity.adapter == null) {
            ClipboardList clipboardList = this.loader.activity;
            // Only an existing adapter is reloaded; a new one is used as constructed, as
            // bindAdapter does.
            clipboardList.adapter = new ProductListAdapter(clipboardList, clipboardList.mHandler, clipboardList.productAnimator, "clipboard");
        } else {
            this.loader.activity.adapter.loadItems(this.loader.activity);
        }
        this.loader.activity.adapter.notifyDataSetChanged();
        // Set again on every load, so the list always shows the activity's current adapter.
        this.loader.activity.getListView().setAdapter(this.loader.activity.adapter);
        // ShowEmptyListTask hid the list when the clipboard was empty on an earlier resume.
        this.loader.activity.getListView().setVisibility(View.VISIBLE);
    }
}
