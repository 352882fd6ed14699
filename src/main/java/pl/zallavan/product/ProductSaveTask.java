package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ProductSaveTask implements Runnable {

	final ProductView productView;

	ProductSaveTask(ProductView productView) {
		this.productView = productView;
	}

	/**
	 * Saves the fetched product, or the one from the intent while nothing has been fetched yet.
	 */
	@Override
	public final void run() {
		UiUtils.shareProduct(
				this.productView, this.productView.product == null ? this.productView.intentProduct
						: this.productView.product);
	}
}
