/*
 * Rebuilds the history list when CacheCheckRunnable skips a fetch; it runs on the UI thread.
 */
package pl.zallavan.history;

final class ListRefreshRunnable implements Runnable {
	final CacheCheckRunnable parent;

	ListRefreshRunnable (CacheCheckRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.refreshList();
	}
}
