/*
 * Runnable that clears the fragment's filter selection, then refreshes the adapter, the header's
 * clear button and the filter button state.
 */
package pl.zallavan.categoryfilters;

final class ClearListTask implements Runnable {
    final CategoryFiltersFragment fragment;

    ClearListTask(CategoryFiltersFragment categoryFiltersFragment) {
        this.fragment = categoryFiltersFragment;
    }

    public final void run() {
        this.fragment.selectedFilters.clear();
        this.fragment.filtersAdapter.notifyDataSetChanged();
        // The header reads the selection after clear, so this order decides whether the button
        // animates out.
        this.fragment.filterHeader.animateClearButton(this.fragment.selectedFilters.hasAnySelection());
        this.fragment.updateFilterButtonState();
    }
}
