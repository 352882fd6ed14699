/*
 * Records an analytics click on a category, starting the tracker first and sending the category id
 * as the event value, then passes the category to the listener's onCategoryOpened.
 */
package pl.zallavan.categories;

import pl.zallavan.utils.Analytics;

final class CategoryClickTracker implements SingleCategoryCallback {

    final CategoriesActivity activity;
    final CategorySelectionListener listener;

    CategoryClickTracker(final CategoriesActivity activity, final CategorySelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onCategory(final Category category) {
        Analytics.initTracker();
        Analytics.trackEvent(activity, "Clicks", "Android Click on category",
                "Clicked", category.getId());

        listener.onCategoryOpened(category);
    }
}
