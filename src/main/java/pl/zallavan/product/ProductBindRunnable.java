package pl.zallavan.product;

import android.os.Handler;

import pl.zallavan.utils.UiUtils;

final class ProductBindRunnable implements Runnable {

	final ProductView productView;

	ProductBindRunnable(ProductView productView) {
		this.productView = productView;
	}

	/**
	 * Persists the product that came with the intent.
	 */
	@Override
	public final void run() {
		Product product = this.productView.intentProduct;
		Handler handler = this.productView.mHandler;
		UiUtils.storeProduct(product, this.productView);
	}
}
