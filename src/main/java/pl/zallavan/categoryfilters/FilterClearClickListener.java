/*
 * Click listener that runs the Runnable given to FilterHeaderView.setClearButton when the clear
 * button is tapped.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class FilterClearClickListener implements View.OnClickListener {
    final FilterHeaderView header;
    final Runnable action;

    FilterClearClickListener(FilterHeaderView filterHeaderView, Runnable runnable) {
        this.header = filterHeaderView;
        this.action = runnable;
    }

    public final void onClick(View view) {
        this.action.run();
    }
}
