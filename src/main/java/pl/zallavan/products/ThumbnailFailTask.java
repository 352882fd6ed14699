/*
 * Runnable, posted after a failed thumbnail load, that flips the row's thumbnail area back to
 * child 0.
 */
package pl.zallavan.products;

final class ThumbnailFailTask implements Runnable {

	final ThumbnailLoadTask task;

	ThumbnailFailTask(ThumbnailLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.holder.thumbFlipper.setDisplayedChild(0);
	}
}
