package pl.zallavan.product;

import android.os.Handler;

import pl.zallavan.utils.UiUtils;

final class ProductImageSaveRunnable implements Runnable {

	final ProductImageListener owner;

	ProductImageSaveRunnable(ProductImageListener productImageListener) {
		this.owner = productImageListener;
	}

	/**
	 * Persists the intent product, which by now carries the loaded image.
	 */
	@Override
	public final void run() {
		Product product = this.owner.productView.intentProduct;
		Handler handler = this.owner.productView.mHandler;
		UiUtils.storeProduct(
				product, this.owner.productView);
	}
}
