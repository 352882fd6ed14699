/*
 * Item click listener that opens the image gallery through UiUtils with the pager adapter's
 * activity, its product and the clicked position.
 */
package pl.zallavan.product;

import android.view.View;
import android.widget.AdapterView;

import pl.zallavan.utils.UiUtils;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final ImagePagerAdapter pagerAdapter;

	ImageItemClickListener(ImagePagerAdapter parent) {
		this.pagerAdapter = parent;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		UiUtils.showImageGallery(pagerAdapter.mActivity, pagerAdapter.productInfo, position);
	}
}
