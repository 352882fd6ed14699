/*
 * Work started on each resume. It loads the clipboard through loadClipboardItems, then posts
 * either the empty page and empty-list task, or the list task. The title update is posted last.
 * runOnUiThread from this thread queues tasks in order, so the title task sees the adapter the
 * earlier tasks set.
 */
package pl.zallavan.clipboard;

final class ClipboardLoader implements Runnable {
    final ClipboardList activity;

    ClipboardLoader(ClipboardList clipboardList) {
        this.activity = clipboardList;
    }

    @Override
    public final void run() {
        if (this.activity.loadClipboardItems() == 0) {
            this.activity.showPageOnUiThread(1);
            this.activity.runOnUiThread(new ShowEmptyListTask(this));
        } else {
            try {
                this.activity.runOnUiThread(new ShowListTask(this));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                this.activity.runOnUiThread(new ShowErrorDialogTask(this));
            }
        }
        this.activity.runOnUiThread(new UpdateTitleTask(this));
    }
}
