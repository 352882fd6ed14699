/*
 * Holds the views of one inflated product row. They are looked up once when the row is created and
 * kept in the row's tag, so recycled rows skip the lookups.
 */
package pl.zallavan.products;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

public final class ProductViewHolder {
	TextView nameView;
	ViewAnimator thumbFlipper;
	ImageView thumbnail;
	TextView priceView;
	RelativeLayout wholeLayout;
	LinearLayout infoLayout;
	RelativeLayout ratingLayout;
	RatingBar ratingBar;
	TextView opinionsView;
	
	protected ProductViewHolder() {
		super();
	}
};
