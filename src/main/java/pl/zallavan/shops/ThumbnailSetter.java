/*
 * Switches the thumbnail area to a given child on the UI thread, showing the shop's bitmap when
 * that child is the image.
 */
package pl.zallavan.shops;

import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class ThumbnailSetter implements Runnable {
    final ShopAboutFragment fragment;
    final ViewAnimator animator;
    final int childIndex;
    final Shop shop;

    ThumbnailSetter(ShopAboutFragment shopAboutFragment, ViewAnimator viewAnimator, int childIndex, Shop shop) {
        this.fragment = shopAboutFragment;
        this.animator = viewAnimator;
        this.childIndex = childIndex;
        this.shop = shop;
    }

    @Override
    public final void run() {
        this.animator.setDisplayedChild(this.childIndex);
        // Only child 0 holds the image, so any other child, such as the 2 that ThumbnailLoader
        // uses for failures, leaves the image view as it is.
        if (this.childIndex == 0) {
            ((ImageView) this.fragment.rootView.findViewById(R.id.thumbnail)).setImageBitmap(this.shop.getBitmap());
        }
    }
}
