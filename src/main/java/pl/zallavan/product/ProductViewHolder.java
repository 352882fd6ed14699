/*
 * Holds one row's child views; getView stores it as the row's tag so recycled rows skip
 * findViewById, and removeLayout and deleteButton may be null when the layout lacks them.
 */
package pl.zallavan.product;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import pl.zallavan.clipboard.DeleteButton;

public final class ProductViewHolder
{
	TextView nameView;
	ImageView thumbnail;
	TextView priceView;
	RelativeLayout wholeLayout;
	LinearLayout infoLayout;

	RelativeLayout ratingLayout;
    RatingBar ratingBar;
    TextView opinionsView;


	LinearLayout removeLayout;
	DeleteButton deleteButton;

    ViewAnimator thumbArea;
	
	protected ProductViewHolder()
	{
		
	}
}
