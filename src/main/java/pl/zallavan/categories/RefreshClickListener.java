/*
 * On a tap of the refresh button, shows animator child 1 and replaces the activity's adapter with
 * a new CategoryListAdapter. Its constructor immediately starts a new top-level load.
 */
package pl.zallavan.categories;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final ShowRefreshRunnable owner;

    RefreshClickListener(final ShowRefreshRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.activity.viewAnimator.setDisplayedChild(1);
        owner.activity.adapter = new CategoryListAdapter(owner.activity, owner.activity);
    }
}
