/*
 * Reverses animation progress so HideVariantsListener can play ExpandAnimation from fully open
 * back to collapsed.
 */
package pl.zallavan.product;

import android.view.animation.Interpolator;

final class ReverseInterpolator implements Interpolator {
    final ProductOffersAdapter adapter;

    ReverseInterpolator(ProductOffersAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final float getInterpolation(float input) {
        // Maps 0 to 1, 0.25 to 0.75 and 1 to 0.
        return -input + 1f;
    }


}
