/*
 * Background step of a row deletion. It logs an analytics event, reads the row position from the
 * clicked view's tag and maps it to the adapter's item id. Unless that id is -1, it queues a
 * RemoveFromClipboardTask on the activity's executor.
 */
package pl.zallavan.clipboard;

import android.view.View;

import pl.zallavan.utils.Analytics;

final class DeleteProductThread extends Thread {
    final ClipboardList activity;
    final View view;

    DeleteProductThread(ClipboardList clipboardList, View view) {
        this.activity = clipboardList;
        this.view = view;
    }

    @Override
    public final void run() {
        Analytics.initTracker();
        Analytics.trackEvent(this.activity, "Clicks", "Android Remove from clipboard", "Clicked", 1L);
        // The tag must be an Integer; unboxing a null tag throws.
        int position = (Integer) this.view.getTag();
        long itemId = this.activity.adapter.getItemId(position);
        if (itemId != -1) {
            this.activity.executor.execute(new RemoveFromClipboardTask(this, itemId, position));
        }
    }
}
