/*
 * Opens search from the menu, scoped to the category shown when the screen is a category list or
 * product listing; a product view is closed first, then the menu is toggled.
 */
package pl.zallavan.menu;

import android.view.View;

import pl.zallavan.categories.CategoriesActivity;
import pl.zallavan.categories.Category;
import pl.zallavan.product.ProductView;
import pl.zallavan.products.ProductListingFragmentActivity;
import pl.zallavan.utils.UiUtils;

final class SearchClickListener implements View.OnClickListener {

	final ZallavanSlidingMenu menu;

	SearchClickListener( ZallavanSlidingMenu menu ) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick( View v ) {
		// Stays null on other screens, so search opens without a category.
		Category currentCategory = null;
		if (menu.mActivity instanceof CategoriesActivity) {
			currentCategory = ((CategoriesActivity) menu.mActivity).getCurrentCategory();
		} else if (menu.mActivity instanceof ProductListingFragmentActivity) {
			currentCategory = ((ProductListingFragmentActivity) menu.mActivity).getCategory();
		}
		
		if (menu.mActivity instanceof ProductView) {
			UiUtils.closeProductView(menu.mActivity); //Closing product view instance
		}
		UiUtils.openSearch( menu.mActivity, true, currentCategory);
		menu.toggle();
	}
};
