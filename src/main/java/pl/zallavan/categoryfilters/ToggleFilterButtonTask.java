/*
 * Runnable that re-enables both filter panel buttons, undoing the disabling done by empty state 0.
 * CategoryLoadTask posts it at the end of each load.
 */
package pl.zallavan.categoryfilters;

final class ToggleFilterButtonTask implements Runnable {
    final CategoryLoadTask parent;

    ToggleFilterButtonTask(CategoryLoadTask categoryLoadTask) {
        this.parent = categoryLoadTask;
    }

    public final void run() {
        this.parent.owner.filterPanel.setLeftEnabled(true);
        this.parent.owner.filterPanel.setRightEnabled(true);
    }
}
