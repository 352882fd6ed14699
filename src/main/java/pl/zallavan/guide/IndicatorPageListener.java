/*
 * Relays the pager's selection, scroll and scroll-state events to GuideActivity's page indicator;
 * while scrolling, the indicator is told that the page whose left edge is showing is the selected
 * one.
 */
package pl.zallavan.guide;

import android.support.v4.view.ViewPager;

final class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	IndicatorPageListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.pageIndicator.onPageSelected(position);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		activity.pageIndicator.onPageSelected(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		activity.pageIndicator.onPageScrollStateChanged(state);
	}
}
