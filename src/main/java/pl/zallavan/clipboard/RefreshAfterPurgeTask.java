/*
 * UI-thread step after a purge. It empties the current adapter and sets the title and function bar
 * from its count, then binds a fresh adapter read from the emptied table. The adapter is non-null
 * here because PurgeClipboardTask posts this only when one exists.
 */
package pl.zallavan.clipboard;

import com.pazaruvaj.R;

import pl.zallavan.utils.UiUtils;

final class RefreshAfterPurgeTask implements Runnable {
    final PurgeClipboardTask purgeTask;

    RefreshAfterPurgeTask(PurgeClipboardTask purgeClipboardTask) {
        this.purgeTask = purgeClipboardTask;
    }

    @Override
    public final void run() {
        this.purgeTask.listener.activity.adapter.clearItems();
        this.purgeTask.listener.activity.adapter.notifyDataSetChanged();
        ClipboardList clipboardList = this.purgeTask.listener.activity;
        if (clipboardList.adapter == null || clipboardList.adapter.getCount() == 0) {
            UiUtils.setupActionBar(clipboardList.getSupportActionBar(), clipboardList, clipboardList.getString(R.string.clipboard));
            clipboardList.functionBar.setBarVisible(false);
        } else {
            // Example: 3 remaining rows give the clipboard label followed by " (3)".
            UiUtils.setupActionBar(clipboardList.getSupportActionBar(), clipboardList, clipboardList.getString(R.string.clipboard) + " (" + clipboardList.adapter.getCount() + ")");
            if (clipboardList.functionBar != null) {
                clipboardList.functionBar.setBarVisible(true);
            }
        }
        // bindAdapter sets the function bar again from the new adapter's count, overriding the
        // visibility set just above.
        this.purgeTask.listener.activity.bindAdapter();
    }
}
