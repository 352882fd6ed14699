/*
 * Receives the result of one row's thumbnail load. On failure the row shows the empty_patch
 * placeholder. On success the bitmap is kept on the product and written as PNG bytes into the
 * adapter's table under that product id.
 */
package pl.zallavan.product;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.pazaruvaj.R;

import pl.zallavan.gallery.BitmapEncoder;
import pl.zallavan.utils.ImageLoadCallback;

final class ThumbLoadCallback implements ImageLoadCallback {
    final ProductListAdapter owner;
    final ImageView thumbView;
    final ViewAnimator animator;
    final Product product;

    ThumbLoadCallback(ProductListAdapter adapter, ImageView imageView, ViewAnimator viewAnimator,
                             Product product) {
        owner = adapter;
        thumbView = imageView;
        animator = viewAnimator;
        this.product = product;
    }

    @Override
    public final void onImageFailed(FailReason failReason) {
        // Child 0 shows the image view, which here holds the placeholder.
        thumbView.setImageResource(R.drawable.empty_patch);
        animator.setDisplayedChild(0);
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap) {
        // A null bitmap is ignored, with no change to the product or the database.
        if(bitmap != null) {
            product.setBitmap(bitmap);
            // Opens a new store on the adapter's table on the calling thread; updateImage matches
            // every row of this product, whatever its language.
            final ProductTableStore db = new ProductTableStore(owner.mActivity, owner.tableName);
            db.open();
            db.updateImage(product.getProductId(), BitmapEncoder.toPngBytes(product.getBitmap()));
            db.close();
        }
    }
}
