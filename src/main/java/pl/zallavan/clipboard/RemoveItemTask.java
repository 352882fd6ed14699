/*
 * UI-thread step of a deletion, posted after the product left the store. It finds the row whose
 * item id matches the removed product, drops it from the adapter and refreshes the list, title and
 * function bar. When the last row goes, bindAdapter replaces the adapter before the title is set.
 */
package pl.zallavan.clipboard;

import com.pazaruvaj.R;

import pl.zallavan.utils.UiUtils;

final class RemoveItemTask implements Runnable {
    final RemoveFromClipboardTask removeTask;

    RemoveItemTask(RemoveFromClipboardTask removeFromClipboardTask) {
        this.removeTask = removeFromClipboardTask;
    }

    @Override
    public final void run() {
        // The row is looked up by its product, since a removal that ran before this one may have
        // moved it up from the position it had when its button was pressed.
        int position = 0;
        // Example: rows with ids 7, 9 and 12 and productId 12 stop the scan at position 2. If no
        // row matches, position ends equal to getCount().
        while (position < this.removeTask.deleteTask.activity.adapter.getCount()
                && this.removeTask.deleteTask.activity.adapter.getItemId(position) != this.removeTask.productId) {
            position++;
        }
        this.removeTask.deleteTask.activity.adapter.removeItem(position);
        this.removeTask.deleteTask.activity.adapter.notifyDataSetChanged();
        // An emptied adapter is replaced by a fresh one read from the table, which also hides the
        // function bar.
        if (this.removeTask.deleteTask.activity.adapter.getCount() == 0) {
            this.removeTask.deleteTask.activity.bindAdapter();
        }
        ClipboardList clipboardList = this.removeTask.deleteTask.activity;
        if (clipboardList.adapter == null || clipboardList.adapter.getCount() == 0) {
            UiUtils.setupActionBar(clipboardList.getSupportActionBar(), clipboardList, clipboardList.getString(R.string.clipboard));
            clipboardList.functionBar.setBarVisible(false);
            return;
        }
        // Example: 4 remaining rows give the clipboard label followed by " (4)".
        UiUtils.setupActionBar(clipboardList.getSupportActionBar(), clipboardList, clipboardList.getString(R.string.clipboard) + " (" + clipboardList.adapter.getCount() + ")");
        if (clipboardList.functionBar != null) {
            clipboardList.functionBar.setBarVisible(true);
        }
    }
}
