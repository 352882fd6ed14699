package pl.zallavan.categoryfilters;

import pl.zallavan.categories.Category;

final class ApplyCategoryTask implements Runnable {
    final CategoryFiltersFragment fragment;
    final Category category;

    ApplyCategoryTask(CategoryFiltersFragment categoryFiltersFragment, Category category) {
        this.fragment = categoryFiltersFragment;
        this.category = category;
    }

    /**
     * Uses the fragment's searchQuery as the query, whichever category is shown.
     */
    public final void run() {
        this.fragment.postCategoryResult(this.category, this.fragment.searchQuery);
    }
}
