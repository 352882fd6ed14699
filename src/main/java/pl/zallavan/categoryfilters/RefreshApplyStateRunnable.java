/*
 * Recomputes on the UI thread whether the browsed category differs from the current one, and
 * recolours the apply button.
 */
package pl.zallavan.categoryfilters;

final class RefreshApplyStateRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    RefreshApplyStateRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.updateApplyState();
    }
}
