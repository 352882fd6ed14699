/*
 * Logs a main-category click with the item id of the activity adapter for the position. It then
 * opens the category whose id was given at construction.
 */
package pl.zallavan.categories;

import pl.zallavan.utils.Analytics;

final class ItemClickTrackRunnable implements Runnable {

    final CategoryClickListener owner;
    final int position;
    final long id;

    ItemClickTrackRunnable(final CategoryClickListener owner, final int position, final long id) {
        this.owner = owner;
        this.position = position;
        this.id = id;
    }

    @Override
    public final void run() {
        Analytics.initTracker();
        Analytics.trackEvent(owner.activity, "Clicks", "Android Click on main category", "Clicked", (int) owner.activity.adapter.getItemId(position));

        // The long id is narrowed to int before the category is opened.
        owner.activity.openCategory((int) id);
    }
}
