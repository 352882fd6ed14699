/*
 * Animates a shop row open, frame by frame, by growing the row's layout height and its variants
 * list's height together. HideVariantsListener plays the same animation backwards through
 * ReverseInterpolator to collapse the row.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.zallavan.utils.UiUtils;

final class ExpandAnimation extends Animation {
    final ProductOffersAdapter adapter;


    private RelativeLayout shopLayout;
    private Activity activity;
    private int heightDelta;
    private int collapsedHeight;
    private LinearLayout variantsLayout;

    public ExpandAnimation(ProductOffersAdapter adapter, Activity activity, RelativeLayout shopLayout, LinearLayout variantsLayout, int numOffers) {
        this.adapter = adapter;
        this.shopLayout = shopLayout;
        this.activity = activity;
        this.variantsLayout = variantsLayout;
        // 110dp is the collapsed height of a row that has variants, the same value bindViewHolder
        // and showVariants use.
        this.collapsedHeight = UiUtils.dpToPx(activity, 110);
        // Each variant takes 83dp. With numOffers 3 and dpToPx(83) returning 83, heightDelta is
        // 249.
        this.heightDelta = UiUtils.dpToPx(activity, 83) * numOffers;
    }


    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // With heightDelta 249 and interpolatedTime 0.5 this is 124, because the cast truncates
        // 124.5. The shop row becomes collapsedHeight plus this and the variants list becomes
        // exactly this, so at time 0 the row is fully collapsed.
        final int newHeight = (int) (interpolatedTime * heightDelta);
        final LayoutParams lp = shopLayout.getLayoutParams();
        lp.height = collapsedHeight + newHeight;
        shopLayout.requestLayout();
        final LayoutParams lp2 = variantsLayout.getLayoutParams();
        lp2.height = newHeight;
        variantsLayout.requestLayout();
    }


}
