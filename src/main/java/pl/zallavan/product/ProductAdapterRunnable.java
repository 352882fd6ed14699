/*
 * Builds the tab pager adapter for the product on the product view, restores saved tab fragments
 * when there is saved state, and sets the clipboard indicator from whether this product's ID is in
 * the clipboard. It then attaches the adapter to the view pager if one exists.
 */
package pl.zallavan.product;

import pl.zallavan.utils.UiUtils;

final class ProductAdapterRunnable implements Runnable {

	final ProductView productView;
	final Product productData;

	ProductAdapterRunnable(ProductView productView, Product productData) {
		this.productView = productView;
		this.productData = productData;
	}

	@Override
	public final void run() {
		this.productView.pagerAdapter = new ProductPagerAdapter(
				this.productView.getSupportFragmentManager(), this.productData);
		boolean isInClipboard = UiUtils.isInClipboard(this.productData.getProductId(), this.productView);

		if (this.productView.savedState != null) {
			ProductView.restoreTabFragments(this.productView, this.productView.savedState);
		}

		this.productView.setClipboardState(isInClipboard);

		if (this.productView.viewPager != null) {
			this.productView.viewPager.setAdapter(this.productView.pagerAdapter);
			// With three pages, a limit of 3 keeps every tab alive, so switching tabs does not
			// recreate them.
			this.productView.viewPager.setOffscreenPageLimit(3);
		}
	}
}
