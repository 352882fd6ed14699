/*
 * Shows the out-of-memory dialog on the UI thread; its action closes the clipboard screen through
 * FinishActivityTask.
 */
package pl.zallavan.clipboard;

import pl.ixdavia.common.DialogUtils;

final class ShowErrorDialogTask implements Runnable {
    final ClipboardLoader loader;

    ShowErrorDialogTask(ClipboardLoader clipboardLoader) {
        this.loader = clipboardLoader;
    }

    @Override
    public final void run() {
        DialogUtils.createOutOfMemoryDialog(this.loader.activity, new FinishActivityTask(this)).show();
    }
}
