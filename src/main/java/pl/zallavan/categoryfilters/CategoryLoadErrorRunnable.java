/*
 * Finishes a category load that raised an error or returned nothing, on the UI thread. It
 * re-enables both bar buttons and then acts only while browsing. With no exception, it shows the
 * adapter's existing entries, or asks for virtual categories when there are none. With an
 * exception, it shows the retry dialog wired to retryTask and backTask and sets empty state 2.
 */
package pl.zallavan.categoryfilters;

import pl.ixdavia.common.DialogUtils;

final class CategoryLoadErrorRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;
    private final Exception error;

    CategoryLoadErrorRunnable(CategoryFiltersFragment fragment, Exception error)
    {
        this.fragment = fragment;
        this.error = error;
    }
    @Override
    public final void run() {

        fragment.filterPanel.setLeftEnabled(true);
        fragment.filterPanel.setRightEnabled(true);
        if (fragment.inCategoriesMode) {
            if (error == null) {
                if (fragment.categoriesAdapter.getCount() > 0) {
                    fragment.getListView().setAdapter(
                            fragment.categoriesAdapter);
                    fragment.categoriesAdapter
                            .notifyDataSetChanged();
                    fragment.getListView().setOnItemClickListener(fragment);
                    fragment.getListView().setClickable(true);
                    // pendingBack is cleared here just as onCategoriesLoaded would clear it.
                    fragment.pendingBack = false;
                } else {
                    fragment.fetchVirtualCategories(fragment.navigatedCategory);
                }
            } else {
                DialogUtils.postNioErrorWithRetry(
                        fragment.mActivity, fragment.mHandler,
                        fragment.retryTask, fragment.backTask);
                fragment.setEmptyState(2);
                fragment.pendingBack = false;
            }
        }
    }
}
