/*
 * Handles the hide button on an expanded shop row. It marks the shop collapsed and plays
 * ExpandAnimation backwards; CollapseAnimationListener then removes the variant views when the
 * animation ends.
 */
package pl.zallavan.product;

import android.view.View;

import pl.zallavan.shops.Shop;

final class HideVariantsListener implements View.OnClickListener {
    final ProductOffersAdapter adapter;
    final ViewHolder holder;
    final Shop shop;

    HideVariantsListener(ProductOffersAdapter adapter, ViewHolder holder, Shop shop) {
        this.adapter = adapter;
        this.holder = holder;
        this.shop = shop;
    }


    @Override
    public final void onClick(View v) {
        // The flag is cleared before animating, so a rebind during or after the collapse draws the
        // row collapsed instead of calling showVariants again.
        adapter.variantsExpanded.put(shop.getId(), false);
        final ExpandAnimation animation = new ExpandAnimation(
                adapter,
                adapter.activity,
                holder.shopLayout,
                holder.variantsLayout,
                shop.getOffers().size());
        animation.setAnimationListener(new CollapseAnimationListener(adapter, holder));
        animation.setDuration(300);
        // Reversing the time runs the animation from full height back to the 110dp collapsed
        // height with an empty variants list.
        animation.setInterpolator(new ReverseInterpolator(adapter));
        holder.shopLayout.startAnimation(animation);
    }


}
