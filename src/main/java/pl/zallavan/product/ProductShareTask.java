/*
 * Runnable that hands one of ProductView's two products to UiUtils.shareProduct.
 */
package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ProductShareTask implements Runnable {

	final ProductView productView;

	ProductShareTask(ProductView productView) {
		this.productView = productView;
	}

	/**
	 * Shares the fetched product, or the one from the intent while nothing has been fetched yet.
	 */
	@Override
	public final void run() {
		// If both product and intentProduct are null, null is passed on as it is.
		UiUtils.shareProduct(
				this.productView, this.productView.product == null ? this.productView.intentProduct
						: this.productView.product);
	}
}
