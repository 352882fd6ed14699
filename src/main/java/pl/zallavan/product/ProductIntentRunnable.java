/*
 * Calls ProductView.handleIntent with the product view's intent, read when run rather than when
 * constructed.
 */
package pl.zallavan.product;

final class ProductIntentRunnable implements Runnable {

	final ProductView productView;

	ProductIntentRunnable(ProductView productView) {
		this.productView = productView;
	}

	@Override
	public final void run() {
		ProductView.handleIntent(this.productView, this.productView.getIntent());
	}
}
