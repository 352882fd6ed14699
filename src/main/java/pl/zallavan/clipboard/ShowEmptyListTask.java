/*
 * UI-thread step for an empty clipboard. It makes sure an adapter exists, clears it and notifies
 * both a data change and invalidation. It then hides the list and shows the android.R.id.empty
 * view. An adapter created here is not attached to the list.
 */
package pl.zallavan.clipboard;

import android.view.View;

import pl.zallavan.product.ProductListAdapter;

final class ShowEmptyListTask implements Runnable {
    final ClipboardLoader loader;

    ShowEmptyListTask(ClipboardLoader clipboardLoader) {
        this.loader = clipboardLoader;
    }

    @Override
    public final void run() {
        if (this.loader.activity.adapter == null) {
            ClipboardList clipboardList = this.loader.activity;
            clipboardList.adapter = new ProductListAdapter(clipboardList, clipboardList.mHandler, clipboardList.productAnimator, "clipboard");
        }
        // Clearing also empties an adapter kept from an earlier resume, so its old rows do not
        // remain.
        this.loader.activity.adapter.clearItems();
        this.loader.activity.adapter.notifyDataSetChanged();
        this.loader.activity.adapter.notifyDataSetInvalidated();
        // Hides the list and shows the android.R.id.empty view.
        this.loader.activity.getListView().setVisibility(View.GONE);
        this.loader.activity.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
    }
}
