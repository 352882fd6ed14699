/*
 * Runnable that clears the fragment's list adapter and builds a new CategoryListAdapter for the
 * given category and query, then stores it in the fragment's categoriesAdapter field.
 */
package pl.zallavan.categoryfilters;

import pl.zallavan.categories.Category;
import pl.zallavan.categories.CategoryListAdapter;

final class ApplyFilterTask implements Runnable {
    final CategoryFiltersFragment fragment;
    final Category category;
    final String query;

    ApplyFilterTask(CategoryFiltersFragment categoryFiltersFragment, Category category, String query) {
        this.fragment = categoryFiltersFragment;
        this.category = category;
        this.query = query;
    }

    public final void run() {
        // The old adapter is detached first. The new adapter is only stored in categoriesAdapter
        // here and is not set on the list view.
        this.fragment.getListView().setAdapter(null);
        this.fragment.categoriesAdapter = new CategoryListAdapter(this.fragment.mActivity, this.fragment, true, this.category, this.query, true);
    }
}
