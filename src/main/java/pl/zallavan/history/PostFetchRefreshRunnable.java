/*
 * Rebuilds the history list after a successful fetch, posted through the activity's UI-thread
 * handler.
 */
package pl.zallavan.history;

final class PostFetchRefreshRunnable implements Runnable {
	final HistoryActivity activity;

	PostFetchRefreshRunnable (HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refreshList();
	}
}
