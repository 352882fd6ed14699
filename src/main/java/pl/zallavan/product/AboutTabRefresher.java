/*
 * Runnable that reaches into ProductView's pager adapter to refresh the about page's description;
 * it does nothing until the adapter exists.
 */
package pl.zallavan.product;

final class AboutTabRefresher implements Runnable {

	final ProductView productView;

	AboutTabRefresher(ProductView productView) {
		this.productView = productView;
	}

	/**
	 * Pager item 1 is cast to ProductAboutFragment; its description is refreshed with no URL.
	 */
	@Override
	public final void run() {
		if (this.productView.pagerAdapter != null) {
			ProductAboutFragment about = (ProductAboutFragment)
					this.productView.pagerAdapter.getItem(
							1);
			// getItem may return null, and then nothing is refreshed.
			if (about != null) {
				about.updateDescription(null, false);
			}
		}
	}
}
