/*
 * Switches the hosting ProductView's pager to page index 2 on click; any other activity type fails
 * the cast.
 */
package pl.zallavan.product;

import android.view.View;

final class OpenOpinionsTabListener implements View.OnClickListener {
	final UpdateHeaderViews updater;

	OpenOpinionsTabListener(UpdateHeaderViews updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(View v) {
		((ProductView) updater.fragment.getActivity()).getViewPager().setCurrentItem(2);
	}
}
