/*
 * Caches the child views of one R.layout.shop row, so bindViewHolder and the expand and collapse
 * handlers reach them without repeated lookups. createViewHolder fills every field.
 */
package pl.zallavan.product;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

public final class ViewHolder {
    ImageView thumbnail;
    TextView price;
    TextView availability;
    TextView productName;
    TextView currency;
    TextView opinions;
    RatingBar ratingBar;
    LinearLayout shopRowLayout;
    RelativeLayout shopInfo;
    ViewAnimator thumbAnimator;
    ViewGroup root;
    RelativeLayout offerLayout;
    TextView variantsCaption;
    TextView variantsCaption2;
    ViewAnimator arrowAnimator;
    LinearLayout hideButton;
    LinearLayout expandButton;
    LinearLayout variantsLayout;

    /**
     * The row whose height ExpandAnimation and showVariants resize between the collapsed and
     * expanded sizes.
     */
    RelativeLayout shopLayout;

    protected ViewHolder() {}

}
