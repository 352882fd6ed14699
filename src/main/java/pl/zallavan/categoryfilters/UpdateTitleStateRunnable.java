/*
 * Recalculates the apply-button state on the UI thread after goBackCategory pops a category from
 * the stacks.
 */
package pl.zallavan.categoryfilters;

final class UpdateTitleStateRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    UpdateTitleStateRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.updateApplyState();
    }
}
