/*
 * Closes the clipboard screen; it is the action of the out-of-memory dialog built by
 * ShowErrorDialogTask.
 */
package pl.zallavan.clipboard;

final class FinishActivityTask implements Runnable {
    final ShowErrorDialogTask dialogTask;

    FinishActivityTask(ShowErrorDialogTask showErrorDialogTask) {
        this.dialogTask = showErrorDialogTask;
    }

    @Override
    public final void run() {
        this.dialogTask.loader.activity.finish();
    }
}
