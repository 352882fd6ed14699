/*
 * Keeps the header tabs in step with swipes: when the pager settles on a page, this makes the list
 * header visible and marks the matching tab as selected. Scroll progress and scroll state changes
 * are ignored.
 */
package pl.zallavan.product;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.pazaruvaj.R;

import pl.zallavan.view.HeaderTabView;

final class TabPageChangeListener implements OnPageChangeListener {

	final ProductView productView;
	final HeaderTabView tabView;

	TabPageChangeListener(ProductView productView, HeaderTabView tabView) {
		this.productView = productView;
		this.tabView = tabView;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		this.productView.findViewById(R.id.list_header).setVisibility(View.VISIBLE);
		this.tabView.setSelected(position, true);
	}
}
