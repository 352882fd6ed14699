package pl.zallavan.products;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap by fading it in from transparent to opaque.
 */
public final class FadeInDisplayer implements com.b.a.b.c.a_2 {

	private DecelerateInterpolator interpolator = new DecelerateInterpolator();
	/**
	 * Fade length in milliseconds.
	 */
	private int fadeDuration = 400;
	
	@Override
	public final Bitmap a(Bitmap bmp, ImageView imageView) {
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(fadeDuration);
		alphaAnim.setInterpolator(interpolator);
		// The bitmap is set before the animation starts, so the fade runs on the new image. The
		// bitmap is returned unchanged.
		imageView.setImageBitmap(bmp);
		imageView.startAnimation(alphaAnim);
		return bmp;
	}

}
