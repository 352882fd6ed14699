/*
 * Asks ProductStore to remove all products under the "history" name, then rebuilds the list, which
 * hides the purge bar once the list is empty.
 */
package pl.zallavan.history;

import android.content.DialogInterface;

import pl.zallavan.products.ProductStore;

final class PurgeClickListener implements DialogInterface.OnClickListener {
	final HistoryActivity activity;

	PurgeClickListener (HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ProductStore.removeAllProducts(activity, "history");
		activity.refreshList();
	}
}
