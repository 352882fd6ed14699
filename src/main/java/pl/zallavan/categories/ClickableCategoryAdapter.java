/*
 * Lists category names in the name-only layout and decides what happens when a row is selected.
 * selectItem compares the category with the ErrorInfo filters. If a matching filter's preference
 * flag is not set, a confirmation is shown with a CategoryDispatchRunnable that forwards the
 * category later. Otherwise the inherited listener gets the category at once.
 */
package pl.zallavan.categories;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.ixdavia.common.ErrorInfo;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public final class ClickableCategoryAdapter extends CategoryAdapter {

    private FragmentActivity mActivity;
    private final ErrorInfo[] filters;
    private final CategorySelectionListener selectionListener;

    public ClickableCategoryAdapter(final FragmentActivity activity, final CategorySelectionListener listener, final ErrorInfo[] filters) {
        super(activity);
        mActivity = activity;
        selectionListener = listener;
        this.filters = filters;
    }

    @Override
    public final View getView(final int position, final View view, final ViewGroup container) {
        final SimpleViewHolder holder;
        final View newView;

        if(view == null) {
            newView = mInflater.inflate(R.layout.category, null);
            holder = new SimpleViewHolder();
            holder.nameView = (TextView) newView.findViewById(R.id.categoryName);
            newView.setTag(holder);
        } else {
            newView = view;
            holder = (SimpleViewHolder) newView.getTag();
        }

        new CategoryClickRunnable(this, position);

        // The array is indexed directly, so position must lie within categories when the list asks
        // for a row.
        holder.nameView.setText(categories[position].getName());
        final Typeface font = Fonts.getRobotoRegular(mActivity);
        UiUtils.applyTypeface((ViewGroup) newView, font);
        return newView;
    }

    @Override
    public final void selectItem(final int position) {
        // Only the upper bound is checked, so callers must pass a non-negative position. A missing
        // array or a position past the end is ignored.
        if (categories == null || position >= categories.length) {
            return;
        }

        final Category category = categories[position];
        // A filter applies when getCategoryId() equals the category id. getPreferencesName() names
        // the preferences file and getPreferenceKey() names the flag key.
        for (int i = 0; i < filters.length; i++) {
            // The first matching filter whose flag is false, or absent, stops the loop and defers
            // the selection. Matching filters whose flag is true are skipped. For example, if the
            // only matching filter's flag is true, the listener is called directly.
            if (filters[i].getCategoryId() == category.getId()) {
                final SharedPreferences prefs = mActivity.getSharedPreferences(filters[i].getPreferencesName(), Context.MODE_PRIVATE);
                if (prefs.getBoolean(filters[i].getPreferenceKey(), false) == false) {
                    final Runnable dispatchTask = new CategoryDispatchRunnable(this, category);

                    UiUtils.showConfirmation(mActivity, dispatchTask, filters[i]);
                    return;
                }
            }
        }

        listener.onItemSelected(category);
    }
}
