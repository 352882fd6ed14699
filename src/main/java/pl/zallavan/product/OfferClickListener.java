/*
 * Opens the shop link of one variant offer tapped in an expanded row, passing the adapter's
 * product id to openShop for tracking.
 */
package pl.zallavan.product;

import android.view.View;

import pl.zallavan.shops.ShopOffer;

final class OfferClickListener implements View.OnClickListener {
    final ProductOffersAdapter adapter;
    final ShopOffer offer;

    OfferClickListener(ProductOffersAdapter adapter, ShopOffer offer) {
        this.adapter = adapter;
        this.offer = offer;
    }


    @Override
    public final void onClick(View v) {
        ProductOffersAdapter.openShop(adapter.activity, offer, adapter.productId);
    }


}
