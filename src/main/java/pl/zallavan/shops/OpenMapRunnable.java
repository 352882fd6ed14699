/*
 * Opens the shop's address in a map app; ShopDetailsUpdater passes it as the tap action of the
 * address link.
 */
package pl.zallavan.shops;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pazaruvaj.R;

import java.net.URLEncoder;

final class OpenMapRunnable implements Runnable {
    final ShopAboutFragment fragment;
    final Shop shop;

    OpenMapRunnable(ShopAboutFragment shopAboutFragment, Shop shop) {
        this.fragment = shopAboutFragment;
        this.shop = shop;
    }

    @Override
    public final void run() {
        try {
            // The address from ShopAboutFragment.buildAddress is URL-encoded as the search query
            // of a geo URI with a 0,0 position, so the map app searches for that address.
            this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + URLEncoder.encode(ShopAboutFragment.buildAddress(this.shop)))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this.fragment.getActivity(), R.string.noMapApp, Toast.LENGTH_LONG).show();
        }
    }
}
