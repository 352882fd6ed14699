/*
 * Sets the action bar title to the fetched product's name. It reads productView.product when run,
 * so the fetch must have stored it first.
 */
package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ActionBarTitleRunnable implements Runnable {

	final ProductFetchRunnable owner;

	ActionBarTitleRunnable(ProductFetchRunnable productFetchRunnable) {
		this.owner = productFetchRunnable;
	}

	@Override
	public final void run() {
		UiUtils.setupActionBar(this.owner.productView.getSupportActionBar(),
				this.owner.productView, this.owner.productView.product.getProductName());
	}
}
