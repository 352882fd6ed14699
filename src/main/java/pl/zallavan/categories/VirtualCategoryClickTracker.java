/*
 * CategoryNavigationController.onItemSelected calls onVirtualCategoryClick only for categories
 * that are selectable and virtual. The analytics tracker is initialized before each event, and the
 * event's value is the category id. Listeners see the click only after the event has been logged.
 */
package pl.zallavan.categories;

import pl.zallavan.utils.Analytics;

/**
 * Records an analytics click on a virtual category, then hands the category to onVirtualCategoryOpened.
 */
final class VirtualCategoryClickTracker implements VirtualCategoryClickListener {
    final CategoriesActivity activity;
    final CategorySelectionListener listener;

    VirtualCategoryClickTracker(final CategoriesActivity activity, final CategorySelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onVirtualCategoryClick(final Category category) {
        Analytics.initTracker();
        Analytics.trackEvent(activity, "Clicks", "Android Click on virtual category",
                "Clicked", category.getId());

        listener.onVirtualCategoryOpened(category);
    }

}
