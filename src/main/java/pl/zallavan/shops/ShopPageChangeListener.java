/*
 * Keeps the header tabs in step with the shop pager: when a page is selected, for example by
 * swiping, the tab at the same position is marked selected, and scroll events are ignored.
 */
package pl.zallavan.shops;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import pl.zallavan.view.HeaderTabView;

final class ShopPageChangeListener implements OnPageChangeListener {
    final ShopView shopView;
    final HeaderTabView tabView;

    ShopPageChangeListener(ShopView shopView, HeaderTabView tabView) {
        this.shopView = shopView;
        this.tabView = tabView;
    }

    @Override
    public final void onPageSelected(int position) {
        tabView.setSelected(position, true);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
