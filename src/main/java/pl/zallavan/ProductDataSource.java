/*
 * Specialises EmptyStateView's state handling for product queries: an adapter with no rows is
 * reported to the ListCallback, and any other count goes to EmptyStateView unchanged.
 */
package pl.zallavan;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.pazaruvaj.R;

import pl.ixdavia.common.ChunkListAdapter;

/**
 * The load callback of a query in a category: an empty first result tells the list that nothing
 * was found there (listCallback.onLoadingStateChanged(true), on the handler's thread); otherwise
 * as EmptyStateView.
 */
public class ProductDataSource extends EmptyStateView {

	private final ListCallback listCallback;

	public ProductDataSource(Activity activity, View root, Handler handler, ListCallback listCallback, Runnable retry) {
		super(activity, root, handler, R.string.noProductsFound, retry);
		this.listCallback = listCallback;
	}

	@Override
	public void applyState(ChunkListAdapter adapter) {
		// Only a count of exactly zero takes this branch, and then the parent's applyState is
		// never called, so nothing it would show appears.
		if (adapter.getCount() == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listCallback.onLoadingStateChanged(true);
				}
			});
		} else {
			super.applyState(adapter);
		}
	}
}
