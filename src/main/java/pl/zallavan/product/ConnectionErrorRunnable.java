/*
 * Runnable wrapper that lets the product screen show its network error dialog from a posted task.
 */
package pl.zallavan.product;

import com.pazaruvaj.R;

import pl.ixdavia.common.DialogUtils;

final class ConnectionErrorRunnable implements Runnable {

	final ProductView productView;

	ConnectionErrorRunnable(ProductView productView) {
		this.productView = productView;
	}

	/**
	 * Shows the connection error dialog with the activity's errorRunnable as its retry.
	 */
	@Override
	public final void run() {
		// The false flag and errorRunnable are passed on as they are; ProductView decides what the
		// retry does.
		DialogUtils.showDialog(this.productView, R.string.NIOExcTitle, R.string.NIOExc, false,
				this.productView.errorRunnable);
	}
}
