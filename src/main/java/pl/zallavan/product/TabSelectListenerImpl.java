/*
 * When a header tab is chosen, this moves the view pager to that page and tells that tab's
 * fragment the activity is ready. Each step is skipped while its pager or adapter is null.
 */
package pl.zallavan.product;

import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.view.OnTabSelectedListener;

final class TabSelectListenerImpl implements OnTabSelectedListener {

	final ProductView productView;

	TabSelectListenerImpl(ProductView productView) {
		this.productView = productView;
	}

	@Override
	public final void onTabSelected(int index) {
		if (this.productView.viewPager != null) {
			this.productView.viewPager.setCurrentItem(index);
		}
		// Every fragment the adapter returns must implement ActivityCallback, or the cast fails.
		if (this.productView.pagerAdapter != null) {
			((ActivityCallback) this.productView.pagerAdapter.getItem(index)).onActivityReady(this.productView);
		}
	}
}
