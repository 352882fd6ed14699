/*
 * Turns a tab tap into a pager page change, then lets ShopPagerAdapter.selectPage notify that
 * page; the adapter check skips the notice when no adapter exists yet.
 */
package pl.zallavan.shops;

import pl.zallavan.view.OnTabSelectedListener;

final class ShopTabSelectionListener implements OnTabSelectedListener {
    final ShopView shopView;

    ShopTabSelectionListener(ShopView shopView) {
        this.shopView = shopView;
    }

    @Override
    public final void onTabSelected(int position) {
        shopView.pager.setCurrentItem(position);
        if (shopView.pagerAdapter != null) {
            shopView.pagerAdapter.selectPage(position, shopView);
        }
    }
}
