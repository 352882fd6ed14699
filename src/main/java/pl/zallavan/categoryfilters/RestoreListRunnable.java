/*
 * Puts the category adapter back into the list and hides the filter header; goBackCategory posts
 * it when the list holds another adapter.
 */
package pl.zallavan.categoryfilters;

final class RestoreListRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    RestoreListRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.getListView().setAdapter(
                fragment.categoriesAdapter);
        fragment.categoriesAdapter
                .notifyDataSetChanged();
        fragment.showFilterPanel(false);
    }
}
