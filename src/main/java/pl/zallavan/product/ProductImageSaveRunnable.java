/*
 * Saves the product view's intent product, now carrying the loaded bitmap, through
 * UiUtils.storeProduct; ProductImageListener starts it on its own thread.
 */
package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ProductImageSaveRunnable implements Runnable {

	final ProductImageListener owner;

	ProductImageSaveRunnable(ProductImageListener productImageListener) {
		this.owner = productImageListener;
	}

	@Override
	public final void run() {
		UiUtils.storeProduct(
				this.owner.productView.intentProduct, this.owner.productView);
	}
}
