/*
 * Reloads the current category's children; it is passed as the retry action of the error dialog.
 */
package pl.zallavan.categoryfilters;

final class RetryFetchRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    RetryFetchRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.fetchCategories(fragment.currentCategory);
    }
}
