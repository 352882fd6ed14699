/*
 * Passes the intent's product, with the product view as context, to UiUtils.storeProduct when run.
 */
package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ProductBindRunnable implements Runnable {

	final ProductView productView;

	ProductBindRunnable(ProductView productView) {
		this.productView = productView;
	}

	@Override
	public final void run() {
		UiUtils.storeProduct(this.productView.intentProduct, this.productView);
	}
}
