/*
 * Caches the row views found in createViewHolder so bindViewHolder can set them without looking
 * them up again.
 */
package pl.zallavan.opinions;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public final class OpinionViewHolder {
    TextView textView;
    RatingBar ratingBar;
    TextView authorView;
    TextView dateView;
    ImageView thumbImage;

    protected OpinionViewHolder() {
    }
}
