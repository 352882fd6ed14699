/*
 * Fetches the shop's thumbnail on the thread ShopDetailsUpdater starts for it and posts the result
 * to the about page. A loaded bitmap, or a sync-error icon when the loader returns null, is stored
 * on the shop and child 0 of the thumbnail area is shown. URI or I/O failures show child 2
 * instead.
 */
package pl.zallavan.shops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.io.IOException;
import java.net.URISyntaxException;

final class ThumbnailLoader implements Runnable {
    final ShopAboutFragment fragment;
    final pl.ixdavia.common.http.ThumbnailLoader bitmapLoader;
    final Shop shop;

    ThumbnailLoader(ShopAboutFragment shopAboutFragment, pl.ixdavia.common.http.ThumbnailLoader loader, Shop shop) {
        this.fragment = shopAboutFragment;
        this.bitmapLoader = loader;
        this.shop = shop;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = this.bitmapLoader.loadThumbnail();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.fragment.getResources(), R.drawable.stat_notify_sync_error);
            }
            this.shop.setBitmap(bitmap);
            ViewAnimator animator = (ViewAnimator) this.fragment.rootView.findViewById(R.id.thumbArea);
            // ThumbnailSetter reads the bitmap back from the shop, so it has to be set before this
            // post.
            this.fragment.mHandler.post(new ThumbnailSetter(this.fragment, animator, 0, this.shop));
        } catch (URISyntaxException | IOException e) {
            ViewAnimator animator = (ViewAnimator) fragment.rootView.findViewById(R.id.thumbArea);
            fragment.mHandler.post(new ThumbnailSetter(fragment, animator, 2, shop));
        }
    }
}
