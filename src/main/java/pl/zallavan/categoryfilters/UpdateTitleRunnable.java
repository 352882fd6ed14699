/*
 * Resets the action bar to the choose-category title on the UI thread after goBackCategory.
 */
package pl.zallavan.categoryfilters;

final class UpdateTitleRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    UpdateTitleRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.updateTitleBar();
    }
}
