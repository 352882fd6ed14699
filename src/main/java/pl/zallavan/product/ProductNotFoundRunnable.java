/*
 * Runnable wrapper that lets the product-not-found dialog be shown from a posted task.
 */
package pl.zallavan.product;

import com.pazaruvaj.R;

import pl.ixdavia.common.DialogUtils;

final class ProductNotFoundRunnable implements Runnable {

	final ProductView productView;

	ProductNotFoundRunnable(ProductView productView) {
		this.productView = productView;
	}

	/**
	 * Tells that the service knows no such product; closing the dialog leaves the empty screen.
	 */
	@Override
	public final void run() {
		// Unlike the connection error dialog, this passes true and gives no retry action.
		DialogUtils.showDialog(this.productView, R.string.productNotFoundTitle, R.string.noProductsFound, true, null);
	}
}
