/*
 * Runnable posted by CategoryLoadTask that attaches the loaded filter adapter to the list view,
 * with the fragment as the item click listener. It skips this while the fragment is in categories
 * mode.
 */
package pl.zallavan.categoryfilters;

final class SetAdapterTask implements Runnable {
    final CategoryLoadTask parent;

    SetAdapterTask(CategoryLoadTask categoryLoadTask) {
        this.parent = categoryLoadTask;
    }

    public final void run() {
        if (!this.parent.owner.inCategoriesMode) {
            this.parent.owner.getListView().setAdapter(this.parent.owner.filtersAdapter);
            this.parent.owner.getListView().setOnItemClickListener(this.parent.owner);
            this.parent.owner.getListView().setClickable(true);
        }
    }
}
