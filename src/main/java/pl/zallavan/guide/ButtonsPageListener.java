/*
 * Forwards each page selection from the pager indicator to GuideActivity.updateNavigation, so the
 * button bar labels follow the visible page; scroll callbacks are ignored.
 */
package pl.zallavan.guide;

import android.support.v4.view.ViewPager;

final class ButtonsPageListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	ButtonsPageListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.updateNavigation(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
}
