/*
 * Second step of the clipboard toggle: it runs on the UI thread after ClipboardToggleRunnable and
 * sets ProductView's clipboard indicator.
 */
package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ClipboardStateRunnable implements Runnable {

	final  ClipboardToggleRunnable owner;

	ClipboardStateRunnable(ClipboardToggleRunnable clipboardToggleRunnable) {
		this.owner = clipboardToggleRunnable;
	}

	/**
	 * Reads clipboard membership again instead of assuming the toggle's result, so the indicator
	 * matches what is stored.
	 */
	@Override
	public final void run() {
		// With no product loaded there is nothing to look up, so the indicator is left as it is.
		if (this.owner.productView.product != null) {
			this.owner.productView.setClipboardState(
					UiUtils.isInClipboard(this.owner.productView.product.getProductId(),
							this.owner.productView));
		}
	}
}
