/*
 * A view holder with no logic; the protected constructor and package-private fields leave creating
 * and filling it to code in this package.
 */
package pl.zallavan.products;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

/**
 * Caches the views of one product row so binding skips findViewById. ProductAdapter fills its
 * package-private fields.
 */
public final class PagedProductViewHolder {
	
	TextView nameView;
	ImageView thumbnail;
	TextView priceView;
	TextView opinionsView;
	ViewAnimator thumbAnimator;
	LinearLayout infoLayout;
	RelativeLayout wholeLayout;
	RelativeLayout ratingLayout;
	RatingBar ratingBar;

	/**
	 * Empty, so every field stays null until the adapter assigns it.
	 */
	protected PagedProductViewHolder() {
	}

}
