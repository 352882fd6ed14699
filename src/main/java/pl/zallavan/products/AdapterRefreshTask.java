/*
 * Runnable that restarts loading in the owning fragment's current results adapter.
 */
package pl.zallavan.products;

final class AdapterRefreshTask implements Runnable {

	final ProductListFragment owner;

	AdapterRefreshTask(ProductListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.resultsAdapter.startLoading();
	}

}
