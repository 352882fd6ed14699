/*
 * Runs on the UI thread from onResume and first raises the pending count. It reads the stored
 * history ids for the current language. With none, it lowers the count at once; otherwise it
 * closes the table and hands the ids to a new CacheCheckRunnable thread. Either way the list is
 * then rebuilt right away from the stored data.
 */
package pl.zallavan.history;

import android.database.SQLException;

import pl.zallavan.menu.LanguageUtils;
import pl.zallavan.product.ProductTableStore;

final class ReloadRunnable implements Runnable {
	final HistoryActivity activity;

	ReloadRunnable(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pendingFetches.incrementAndGet();
		ProductTableStore productTableStore = new ProductTableStore(activity, "history");
		try {
			productTableStore.open();
			long[] productIds = productTableStore.getProductIdsByCountry(LanguageUtils.getLanguage(activity));
			if (productIds.length == 0) {
				activity.pendingFetches.decrementAndGet();
				productTableStore.close();
			}
			else {
				productTableStore.close();
				CacheCheckRunnable cacheCheckRunnable = new CacheCheckRunnable(activity, productTableStore, productIds);
				new Thread(cacheCheckRunnable).start();
			}
		}
		catch (SQLException sqlException){
			sqlException.printStackTrace();
		}
		activity.refreshList();
	}
}
