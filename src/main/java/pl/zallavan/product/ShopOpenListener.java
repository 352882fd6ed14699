/*
 * Sends a tap on a row's offer area straight to the shop's click link through openShop, with the
 * adapter's product id.
 */
package pl.zallavan.product;

import android.view.View;

import pl.zallavan.shops.Shop;

final class ShopOpenListener implements View.OnClickListener {
    final ProductOffersAdapter adapter;
    final Shop shop;

    ShopOpenListener(ProductOffersAdapter adapter, Shop shop) {
        this.adapter = adapter;
        this.shop = shop;
    }


    @Override
    public final void onClick(View v) {
        ProductOffersAdapter.openShop(adapter.activity, shop, adapter.productId);
    }


}
