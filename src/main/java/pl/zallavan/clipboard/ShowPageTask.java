package pl.zallavan.clipboard;

/**
 * Carries a page index to ClipboardList.showPage on the UI thread.
 */
final class ShowPageTask implements Runnable {
    final ClipboardList activity;
    final int state;

    ShowPageTask(ClipboardList clipboardList, int i) {
        this.activity = clipboardList;
        this.state = i;
    }

    @Override
    public final void run() {
        this.activity.showPage(this.state);
    }
}
