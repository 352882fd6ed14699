/*
 * Runs on the UI thread after ContentDelayThread's pause and applies the height limit and expand
 * toggle to the fragment's description view. It reaches the fragment through the thread's
 * ShowContentRunnable.
 */
package pl.zallavan.product;

final class ApplyDescriptionLayoutRunnable implements Runnable {
    final ContentDelayThread delayThread;

    ApplyDescriptionLayoutRunnable(ContentDelayThread delayThread) {
        this.delayThread = delayThread;
    }

    @Override
    public void run() {
        ProductAboutFragment.updateLayoutForHeight(delayThread.showContentTask.fragment,
                delayThread.showContentTask.fragment.descriptionView,
                delayThread.showContentTask.fragment.readAllButton);
    }
}
