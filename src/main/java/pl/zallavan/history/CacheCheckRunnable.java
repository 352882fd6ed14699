/*
 * Runs on a background thread to refresh cached history products from the service, at most once
 * per fifteen minutes as recorded in shared preferences. Once the interval has passed, it fetches
 * the given product ids and stamps the fetch time. It then writes each returned name, price range,
 * shop count and image URL into the history table and posts a list refresh to the activity's
 * handler. Otherwise it only refreshes the list on the UI thread.
 */
package pl.zallavan.history;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.List;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductsByIdsTask;
import pl.zallavan.api.ServiceException;
import pl.zallavan.product.Product;
import pl.zallavan.product.ProductTableStore;

final class CacheCheckRunnable implements Runnable {
	final HistoryActivity activity;
	final long[] productIds;
	final ProductTableStore database;

	CacheCheckRunnable(HistoryActivity activity, ProductTableStore database, long[] productIds) {
		this.activity = activity;
		this.database = database;
		this.productIds = productIds;
	}

	@Override
	public final void run() {
		SharedPreferences generalPreferences = activity.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE);
		long lastFetch = generalPreferences.getLong("lastClipboardFetch", 0L);
		// The interval is 15 * 60 * 1000 = 900000 ms; a missing stamp defaults to 0, so the first
		// run always fetches.
		if (lastFetch + 15 * 60 * 1000 < System.currentTimeMillis()) {
			ProductsByIdsTask request = new ProductsByIdsTask(MainMenuActivity.countryConfig, productIds, activity);
			try {
				request.execute();
				SharedPreferences generalPref = activity.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = generalPref.edit();
				// The stamp is written as soon as the request returns, before any product is
				// stored, so a failure while storing still counts as a fetch.
				edit.putLong("lastClipboardFetch", System.currentTimeMillis());
				edit.commit();
				List<Product> productList = request.getProducts();
				if (productList.size() > 0) {
					ProductTableStore store = new ProductTableStore(activity, "history");
					store.open();

					for (int j = 0; j < productList.size(); j++) {
						Product prod = productList.get(j);
						store.update(prod.getProductId(), prod.getProductName(), prod.getMinPrice(), prod.getMaxPrice(),
								prod.getShopsCount(), prod.getImageUrl());
					}
					store.close();
				}
				activity.mHandler.post(new PostFetchRefreshRunnable(activity));

				// The success path and each of the four caught failures lower the pending count
				// that ReloadRunnable raised.
				activity.pendingFetches.decrementAndGet();
			}
			catch (ServiceException e) {
				activity.pendingFetches.decrementAndGet();
			}
			catch (HttpException e) {
				activity.pendingFetches.decrementAndGet();
				// Only an HTTP failure reports a problem to the user, and it hands DialogUtils the
				// activity's current refreshTask.
				DialogUtils.postIllegalResponse(activity, activity.mHandler, false, activity.refreshTask);
			}
			catch (IOException e) {
				activity.pendingFetches.decrementAndGet();
			}
			catch (InterruptedException e) {
				activity.pendingFetches.decrementAndGet();
			}
		}
		else
			activity.runOnUiThread(new ListRefreshRunnable(this));
	}
}
