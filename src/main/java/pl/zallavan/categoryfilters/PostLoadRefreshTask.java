/*
 * Runnable posted by CategoryLoadTask after it restores a selection. It updates the header's clear
 * button and the filter button from the current selection.
 */
package pl.zallavan.categoryfilters;

final class PostLoadRefreshTask implements Runnable {
    final CategoryLoadTask parent;

    PostLoadRefreshTask(CategoryLoadTask categoryLoadTask) {
        this.parent = categoryLoadTask;
    }

    public final void run() {
        this.parent.owner.filterHeader.animateClearButton(this.parent.owner.selectedFilters.hasAnySelection());
        this.parent.owner.updateFilterButtonState();
    }
}
