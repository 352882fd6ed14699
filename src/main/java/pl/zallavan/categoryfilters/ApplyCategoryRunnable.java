/*
 * Applies a category picked during browsing on the UI thread: with applyOnExit it commits through
 * onRightClick, otherwise it leaves browsing and refetches filters unless restore is true.
 */
package pl.zallavan.categoryfilters;

final class ApplyCategoryRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;
    private final boolean restore;

    ApplyCategoryRunnable(CategoryFiltersFragment fragment, boolean restore)
    {
        this.fragment = fragment;
        this.restore = restore;
    }
    @Override
    public final void run() {
        if (fragment.applyOnExit) {
            fragment.onRightClick();
        } else {
            fragment.restoreCategories(restore);
        }
        fragment.updateCategoryName();
    }
}
