/*
 * On a tap, shows animator child 1 and replaces the activity's adapter with a new
 * CategoryListAdapter that reports to the activity. Its constructor immediately starts a new
 * top-level load.
 */
package pl.zallavan.categories;

import android.view.View;

final class ErrorRefreshClickListener implements View.OnClickListener {
    final ShowErrorRefreshRunnable owner;

    ErrorRefreshClickListener(final ShowErrorRefreshRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.activity.viewAnimator.setDisplayedChild(1);
        owner.activity.adapter = new CategoryListAdapter(owner.activity, owner.activity);
    }
}
