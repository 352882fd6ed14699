/*
 * Reacts to page changes in the product listing activity's pager. It logs page views and
 * tab-specific click events and notifies the activity. It refreshes the product page's action bar
 * title and hides the soft keyboard on every selection.
 */
package pl.zallavan.products;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import pl.zallavan.utils.Analytics;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final ProductListingFragmentActivity activity;

	TabPageChangeListener(ProductListingFragmentActivity activity) {
		this.activity = activity;
	}

	public final void onPageScrollStateChanged(int state) {
	}

	public final void onPageScrolled(int position, float percentage, int pixels) {
	}

	public final void onPageSelected(int position) {
		// Page 1 is logged only once pagerInitialized is true, and other pages are always logged;
		// for example, selecting page 1 before initialisation logs no page view but still runs the
		// rest.
		boolean shouldLogEvent = position != 1
				|| (position == 1 && activity.pagerInitialized);
		if (shouldLogEvent) {
			Analytics.initTracker();
			Analytics.trackPageView(activity,
					ProductListingFragmentActivity.screenPaths[position]);
		}
		activity.onPageChanged();

		// The null check skips the title refresh when the pager adapter has no product fragment.
		if (position == 1 && activity.pagerAdapter.getProductFragment() != null) {
			activity.pagerAdapter.getProductFragment().updateActionBarTitle();
		}
		if (position == 0) {
			Analytics.initTracker();
			Analytics.trackEvent(activity, "Clicks",
					"Android Show Filters", "Clicked",
					1L);
		}
		if (position == 2) {
			Analytics.initTracker();
			Analytics.trackEvent(activity, "Clicks",
					"Android Show Sort", "Clicked",
					1L);
		}
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.pager.getWindowToken(),
				0);
	}

}
