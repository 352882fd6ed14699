/*
 * Click listener that starts a new search for the fragment's query, passing a null category
 * argument.
 */
package pl.zallavan.products;

import android.view.View;

import pl.zallavan.utils.UiUtils;

final class SearchWholeCatalogClickListener implements View.OnClickListener {

	final ProductListFragment owner;

	SearchWholeCatalogClickListener(ProductListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		UiUtils.startSearch(owner.mActivity, owner.query, null);
	}

}
