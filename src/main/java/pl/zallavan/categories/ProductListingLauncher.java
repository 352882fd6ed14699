/*
 * Starts ProductListingFragmentActivity for a chosen category and passes it as a data URI. UiUtils
 * builds the URI, then the category name is appended as the cname parameter. Ordinary categories
 * are identified by id, while virtual ones carry the option id, filter id and id. Each launch
 * passes 0 and 0 to overridePendingTransition.
 */
package pl.zallavan.categories;

import android.content.Intent;
import android.net.Uri;

import pl.zallavan.products.ProductListingFragmentActivity;
import pl.zallavan.utils.UiUtils;

final class ProductListingLauncher implements CategorySelectionListener {
    final CategoriesActivity activity;

    ProductListingLauncher(final CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCategoryOpened(Category category) {
        Intent intent = new Intent(activity, ProductListingFragmentActivity.class);
        // The name is joined as is after "&cname=", so a name such as "TVs" yields a URL ending in
        // &cname=TVs.
        intent.setData(Uri.parse(UiUtils.buildCategoryUrl("categoryListing", category.getId()) + "&cname=" + category.getName()));

        activity.startActivity(intent);
        // just to disable animate activity opening
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onVirtualCategoryOpened(Category category) {
        Intent intent = new Intent(activity, ProductListingFragmentActivity.class);
        // Virtual categories need the option and filter ids as well as the category id to build
        // their listing URL.
        intent.setData(Uri.parse(UiUtils.buildVirtualCategoryUrl("virtualCategoryListing", category.getOptionId(),
                                                                 category.getFilterId(), category.getId()) + "&cname=" + category.getName()));

        activity.startActivity(intent);
        // just to disable animate activity opening
        activity.overridePendingTransition(0, 0);
    }
}
