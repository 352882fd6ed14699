/*
 * Handles the expand button on a shop row. It scrolls the list to position + 1 at top offset 0,
 * then inflates the row's variants and animates them open through showVariants.
 */
package pl.zallavan.product;

import android.os.Build;
import android.view.View;

import pl.zallavan.shops.Shop;

final class ExpandVariantsListener implements View.OnClickListener {
    final ProductOffersAdapter adapter;
    final int position;
    final ViewHolder holder;
    final Shop shop;

    ExpandVariantsListener(ProductOffersAdapter adapter, int position, ViewHolder holder, Shop shop) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.shop = shop;
    }


    @Override
    public final void onClick(View v) {
        // smoothScrollToPositionFromTop exists only from API 11, so older devices jump to the
        // position without animation.
        if (Build.VERSION.SDK_INT < 11) {
            adapter.listView.setSelectionFromTop(position + 1, 0);
        } else {
            adapter.listView.smoothScrollToPositionFromTop(position + 1, 0);
        }
        adapter.showVariants(holder, shop, true);
    }


}
