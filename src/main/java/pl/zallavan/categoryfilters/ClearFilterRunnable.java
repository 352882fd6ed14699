/*
 * Clear action for the multi-choice panel: unchecks all items, resets both spinners, refills their
 * full option lists and refreshes the header and button bar.
 */
package pl.zallavan.categoryfilters;

final class ClearFilterRunnable implements Runnable {

    final SpinnerFilterPanel panel;

    ClearFilterRunnable(SpinnerFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.multiAdapter.clearSelection();
        panel.resetSpinners();

        panel.fillAdapter(panel.minAdapter);
        panel.fillAdapter(panel.maxAdapter);

        panel.refreshState();
    }
}
