/*
 * Background thread that waits 200 ms, then posts ApplyDescriptionLayoutRunnable to the UI thread,
 * so the description height is measured after that pause rather than at once.
 */
package pl.zallavan.product;

final class ContentDelayThread extends Thread {
    final ShowContentRunnable showContentTask;

    ContentDelayThread(ShowContentRunnable showContentTask) {
        this.showContentTask = showContentTask;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short; the layout step is still posted.
            e.printStackTrace();
        }

        showContentTask.fragment.runOnUi(new ApplyDescriptionLayoutRunnable(this));
    }
}
