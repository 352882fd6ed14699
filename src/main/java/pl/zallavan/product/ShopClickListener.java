/*
 * Opens the shop detail screen for the tapped shop row, passing the shop and whether its id is in
 * the adapter's loadedShopIds, then logs the click.
 */
package pl.zallavan.product;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pazaruvaj.R;

import pl.zallavan.shops.Shop;
import pl.zallavan.shops.ShopView;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.ResourceUtils;
import pl.zallavan.utils.UiUtils;

final class ShopClickListener implements View.OnClickListener {
    final ProductOffersAdapter adapter;
    final Shop shop;

    ShopClickListener(ProductOffersAdapter adapter, Shop shop) {
        this.adapter = adapter;
        this.shop = shop;
    }


    @Override
    public final void onClick(View v) {
        // When the featureShopView boolean resource is false, the tap does nothing.
        if (ResourceUtils.getBooleanResource(R.bool.featureShopView, adapter.activity)) {
            final Intent shopsIntent = new Intent(adapter.activity, ShopView.class);
            final long shopId = shop.getId();
            shopsIntent.setData(Uri.parse(UiUtils.buildUriString("shop", shopId)));
            // loadedShopIds is a plain HashSet shared through the adapter, so it is read under its
            // own lock, the same monitor used for the whole launch.
            synchronized (adapter.loadedShopIds) {
                shopsIntent.putExtra("shop", shop);
                shopsIntent.putExtra("shopFromGetShop", adapter.loadedShopIds.contains(shopId));
                adapter.activity.startActivity(shopsIntent);
                Analytics.initTracker();
                Analytics.trackEvent(adapter.activity, "Clicks", "Android Show Shop", "Clicked", 1);
            }
        }
    }


}
