/*
 * Writes review statistics into the about page, the opinion count as text and the average on a
 * rating bar, once ShopDetailsUpdater posts it through the fragment's handler.
 */
package pl.zallavan.shops;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatingUpdater implements Runnable {
    final ShopAboutFragment fragment;
    final TextView countView;
    final ShopRating summary;
    final RatingBar ratingBar;

    RatingUpdater(ShopAboutFragment shopAboutFragment, TextView textView, ShopRating shopRating, RatingBar ratingBar) {
        this.fragment = shopAboutFragment;
        this.countView = textView;
        this.summary = shopRating;
        this.ratingBar = ratingBar;
    }

    @Override
    public final void run() {
        this.countView.setText(String.valueOf(this.summary.getOpinionCount()));
        this.ratingBar.setMax(10);
        // The integer average is halved after casting to float, so an average of 7 becomes 3.5
        // rather than 3.
        this.ratingBar.setRating(((float) this.summary.getAverageRating()) / 2.0f);
    }
}
