/*
 * Carries a page index to showPage on the UI thread for showPageOnUiThread; page 1 also selects
 * the clipboard empty message.
 */
package pl.zallavan.clipboard;

final class ShowPageTask implements Runnable {
    final ClipboardList activity;
    final int page;

    ShowPageTask(ClipboardList clipboardList, int page) {
        this.activity = clipboardList;
        this.page = page;
    }

    @Override
    public final void run() {
        this.activity.showPage(this.page);
    }
}
