/*
 * When the product image loads, this attaches the bitmap to both the fetched product and the
 * intent product, then saves the intent product on a new thread. A failed load is ignored. Both
 * products must be non-null by then.
 */
package pl.zallavan.product;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.FailReason;

import pl.zallavan.utils.ImageLoadCallback;

final class ProductImageListener implements ImageLoadCallback {

	final ProductView productView;

	ProductImageListener(ProductView productView) {
		this.productView = productView;
	}

	@Override
	public final void onImageFailed(FailReason reason) {
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap) {
		this.productView.product.setBitmap(bitmap);
		this.productView.intentProduct.setBitmap(bitmap);
		new Thread(new ProductImageSaveRunnable(this)).start();
	}
}
