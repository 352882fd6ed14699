/*
 * Runnable that tells the fragment's filter adapter its data changed, and does nothing while no
 * adapter exists yet.
 */
package pl.zallavan.categoryfilters;

final class NotifyAdapterTask implements Runnable {
    final CategoryFiltersFragment fragment;

    NotifyAdapterTask(CategoryFiltersFragment categoryFiltersFragment) {
        this.fragment = categoryFiltersFragment;
    }

    public final void run() {
        if (this.fragment.filtersAdapter != null) {
            this.fragment.filtersAdapter.notifyDataSetChanged();
        }
    }
}
