package pl.zallavan.products;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded bitmap by fading it in from transparent to opaque.
 */
public final class FadeInDisplayer implements BitmapDisplayer {

	private DecelerateInterpolator interpolator = new DecelerateInterpolator();
	/**
	 * Fade length in milliseconds.
	 */
	private int fadeDuration = 400;
	
	@Override
	public final void display(Bitmap bmp, ImageAware imageAware, LoadedFrom loadedFrom) {
		// A view that is gone by display time just gets the bitmap set through its wrapper.
		View view = imageAware.getWrappedView();
		if (!(view instanceof ImageView)) {
			imageAware.setImageBitmap(bmp);
			return;
		}
		ImageView imageView = (ImageView) view;
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(fadeDuration);
		alphaAnim.setInterpolator(interpolator);
		// The bitmap is set before the animation starts, so the fade runs on the new image.
		imageView.setImageBitmap(bmp);
		imageView.startAnimation(alphaAnim);
	}

}
