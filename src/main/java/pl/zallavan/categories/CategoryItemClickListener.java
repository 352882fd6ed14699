/*
 * Handles a tap on a category row. It logs an analytics click with the row's item id, has the
 * activity's listAdapter select that position, then updates the search hint.
 */
package pl.zallavan.categories;

import android.view.View;
import android.widget.AdapterView;

import pl.zallavan.utils.Analytics;

/**
 * Handle clicking on one of list items
 **/
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final CategoriesActivity activity;

    CategoryItemClickListener(final CategoriesActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Analytics.initTracker();
        // getItemId returns a long, which is narrowed to int for the event value.
        Analytics.trackEvent(activity, "Clicks", "Android Click on category",
                "Clicked", (int) activity.listAdapter.getItemId(position));

        activity.listAdapter.selectItem(position);
        activity.updateSearchHint();
    }
}
