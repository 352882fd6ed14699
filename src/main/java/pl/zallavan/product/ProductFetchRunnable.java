package pl.zallavan.product;

import java.io.IOException;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductRequest;
import pl.zallavan.api.ServiceException;

/**
 * Fetches the product by id, creates the pager on the first load, then binds the data and the
 * title on the UI thread.
 */
final class ProductFetchRunnable implements Runnable {

	final ProductView productView;
	final long productId;

	ProductFetchRunnable(ProductView productView, long productId) {
		this.productView = productView;
		this.productId = productId;
	}

	@Override
	public final void run() {
		// Errors are shown only when the intent brought no usable product (none, or an opinions count of -1).
		// Otherwise the intent data stays on screen.
		boolean postErrorMsgs = this.productView.intentProduct == null
				|| this.productView.intentProduct.getOpinionsCount() == -1;
		ProductRequest request = new ProductRequest(
				MainMenuActivity.countryConfig, this.productId,
				this.productView);
		try {
			request.execute();
			this.productView.product = request.getProduct();

			// The pager is created only once. Later fetches update the existing fragments through
			// ProductDataBindRunnable.
			if (this.productView.pagerAdapter == null) {
				ProductView.showProduct(this.productView, this.productView.product);
			}

			this.productView.runOnUiThread(new ProductDataBindRunnable(this));
			this.productView.onProductLoaded();
			this.productView.runOnUiThread(new ActionBarTitleRunnable(this));

		} catch (ServiceException e) {
			// Every failure hides the loading state. The service's error (no such product) gets
			// the not-found dialog, IO errors the IO dialog with errorRunnable, and the other
			// failures the illegal-response dialog.
			this.productView.hideLoading();

			if (postErrorMsgs) {
				ProductView.postProductNotFound(this.productView);
			}
		} catch (HttpException e) {
			this.productView.hideLoading();

			if (postErrorMsgs) {
				ProductView.postServerError(this.productView);
			}
		} catch (IOException e) {
			this.productView.hideLoading();

			if (postErrorMsgs) {
				DialogUtils.postIoError(this.productView.mHandler,
								this.productView, false, e,
						this.productView.errorRunnable);
			}
		}catch (InterruptedException e) {
			this.productView.hideLoading();

			if (postErrorMsgs) {
				ProductView.postServerError(this.productView);
			}
		}
	}
}
