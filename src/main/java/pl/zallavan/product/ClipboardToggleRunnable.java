/*
 * First step of the clipboard toggle: it flips the loaded product's membership through UiUtils,
 * then queues ClipboardStateRunnable on the UI thread.
 */
package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ClipboardToggleRunnable implements Runnable {

	final ProductView productView;

	ClipboardToggleRunnable(ProductView productView) {
		this.productView = productView;
	}

	/**
	 * Toggles clipboard membership of the loaded product, then updates the clipboard indicator on
	 * the UI thread.
	 */
	@Override
	public final void run() {
		if (this.productView.product != null) {
			// The current membership is read just before the call and tells toggleClipboard which
			// way to flip.
			UiUtils.toggleClipboard(UiUtils.isInClipboard(this.productView.product.getProductId(), this.productView),
					this.productView.product, this.productView.mHandler, this.productView);
		}
		// Queued even when no product is loaded; the follow-up then does nothing.
		this.productView.runOnUiThread(new ClipboardStateRunnable(this));
	}
}
