/*
 * Refetches filters with the panel hidden, for whatever category is current when it runs rather
 * than when it was built.
 */
package pl.zallavan.categoryfilters;

final class FetchFiltersRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    FetchFiltersRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.fetchFilters(fragment.currentCategory, false);
    }
}
