/*
 * Finishes a variant collapse: when the reversed expand animation ends, it switches the arrow to
 * its collapsed child and removes the inflated variant rows, which showVariants rebuilds on the
 * next expand.
 */
package pl.zallavan.product;

import android.view.animation.Animation;

import pl.zallavan.utils.EmptyAnimationListener;

final class CollapseAnimationListener extends EmptyAnimationListener {
    final ProductOffersAdapter adapter;
    final ViewHolder holder;

    CollapseAnimationListener(ProductOffersAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public final void onAnimationEnd(Animation animation) {
        holder.arrowAnimator.setDisplayedChild(1);
        holder.variantsLayout.removeAllViews();
    }


}
