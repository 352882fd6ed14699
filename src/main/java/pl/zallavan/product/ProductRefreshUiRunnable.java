package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ProductRefreshUiRunnable implements Runnable {

	final  ProductRefreshRunnable owner;

	ProductRefreshUiRunnable(ProductRefreshRunnable productRefreshRunnable) {
		this.owner = productRefreshRunnable;
	}

	/**
	 * Reads clipboard membership again instead of assuming the toggle's result, so the indicator
	 * matches what is stored.
	 */
	@Override
	public final void run() {
		if (this.owner.productView.product != null) {
			this.owner.productView.setClipboardState(
					UiUtils.isInClipboard(this.owner.productView.product.getProductId(),
							this.owner.productView));
		}
	}
}
