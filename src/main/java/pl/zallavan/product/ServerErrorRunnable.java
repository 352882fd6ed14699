/*
 * Shows the illegal-response server error dialog over the product view, handing it the view's
 * errorRunnable.
 */
package pl.zallavan.product;

import com.pazaruvaj.R;

import pl.ixdavia.common.DialogUtils;

final class ServerErrorRunnable implements Runnable {

	final ProductView productView;

	ServerErrorRunnable(ProductView productView) {
		this.productView = productView;
	}

	@Override
	public final void run() {
		DialogUtils.showDialog(
						this.productView, R.string.serverIllegalResponseTitle, R.string.serverIllegalResponse, false,
				this.productView.errorRunnable);
	}
}
