/*
 * Supplies the three product tabs: offers at 0, about at 1 and opinions at 2. All three fragments
 * are created once from the same product, so getItem returns the same instances. Code such as
 * ProductDataBindRunnable reaches them directly through these fields.
 */
package pl.zallavan.product;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class ProductPagerAdapter extends FragmentPagerAdapter {

	ProductOpinionsFragment opinionFragment;
	ProductAboutFragment detailsFragment;
	ProductOffersFragment overviewFragment;
	/**
	 * Replaced with the fetched product by ProductDataBindRunnable, together with the fragments'
	 * products.
	 */
	Product productData;

	public ProductPagerAdapter(FragmentManager fm, Product product) {
		super(fm);
		overviewFragment = ProductOffersFragment.newInstance(product);
		detailsFragment = ProductAboutFragment.newInstance(product);
		opinionFragment = ProductOpinionsFragment.newInstance(product);
		productData = product;
	}

	@Override
	public final Fragment getItem(int i) {
		Fragment fragment;

		switch (i) {
			case 0:
				fragment = overviewFragment;
				break;

			case 1:
				fragment = detailsFragment;
				break;

			case 2:
				fragment = opinionFragment;
				break;

			default:
				// Any index outside 0 to 2 falls back to the offers fragment; for example, 5
				// returns it.
				fragment = overviewFragment;
				break;
		}

		return fragment;
	}

	@Override
	public final int getCount() {
		return 3;
	}
}
