/*
 * Taps on the opinions summary switch the shop pager to page index 2, which ShopPagerAdapter maps
 * to the reviews page when the branches feature is on.
 */
package pl.zallavan.shops;

import android.view.View;

final class OpinionsClickListener implements View.OnClickListener {
    final ShopAboutFragment fragment;

    OpinionsClickListener(ShopAboutFragment shopAboutFragment) {
        this.fragment = shopAboutFragment;
    }

    @Override
    public final void onClick(View v) {
        ((ShopView) this.fragment.getActivity()).getPager().setCurrentItem(2);
    }
}
