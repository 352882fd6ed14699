/*
 * Shows the filter list again after a cancel, restoring the item click listener and the
 * clickability shared with the category list.
 */
package pl.zallavan.categoryfilters;

final class ShowListRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    ShowListRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.getListView().setAdapter(fragment.filtersAdapter);
        fragment.getListView().setOnItemClickListener(fragment);
        fragment.getListView().setClickable(true);
    }
}
