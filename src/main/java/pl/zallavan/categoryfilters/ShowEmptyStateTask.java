/*
 * Runnable that switches the fragment's empty-view animator to the child whose index equals state.
 * State 0 also disables both panel buttons. State 1 sets the noElements text to the subcategories
 * or filters message, depending on inCategoriesMode.
 */
package pl.zallavan.categoryfilters;

import android.widget.TextView;

import com.pazaruvaj.R;

final class ShowEmptyStateTask implements Runnable {
    final CategoryFiltersFragment fragment;
    final int state;

    ShowEmptyStateTask(CategoryFiltersFragment categoryFiltersFragment, int state) {
        this.fragment = categoryFiltersFragment;
        this.state = state;
    }

    public final void run() {
        // The state value is used directly as the animator child index, so 0, 1 and 2 must follow
        // the child order in the layout.
        if (this.state == 0) {
            this.fragment.filterPanel.setLeftEnabled(false);
            this.fragment.filterPanel.setRightEnabled(false);
        }
        this.fragment.emptyViewAnimator.setDisplayedChild(this.state);
        if (this.state == 1) {
            TextView textView = (TextView) this.fragment.emptyViewAnimator.findViewById(R.id.noElements);
            if (textView != null) {
                if (this.fragment.inCategoriesMode) {
                    textView.setText(R.string.noSubcategories);
                } else {
                    textView.setText(R.string.noFilters);
                }
            }
        }
    }
}
