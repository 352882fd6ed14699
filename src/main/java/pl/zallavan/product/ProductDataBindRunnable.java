/*
 * Posted to the UI thread after a fetch, it gives the fetched product to the pager adapter and to
 * each of its three tab fragments. It does nothing while no adapter exists.
 */
package pl.zallavan.product;

final class ProductDataBindRunnable implements Runnable {

	final ProductFetchRunnable owner;

	ProductDataBindRunnable(ProductFetchRunnable productFetchRunnable) {
		this.owner = productFetchRunnable;
	}

	@Override
	public final void run() {
		if (this.owner.productView.pagerAdapter != null) {
			ProductPagerAdapter adapter = this.owner.productView.pagerAdapter;
			Product fetchedProduct = this.owner.productView.product;
			adapter.productData = fetchedProduct;
			adapter.overviewFragment.setProduct(fetchedProduct);
			adapter.detailsFragment.setProduct(fetchedProduct);
			adapter.opinionFragment.setProduct(fetchedProduct);
		}
	}
}
