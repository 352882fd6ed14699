/*
 * Clear action for the price range panel: loads a working range copy if none exists, reopens both
 * bounds, empties both fields and the radio choice, then refreshes.
 */
package pl.zallavan.categoryfilters;

final class ClearRangeRunnable implements Runnable {
    final PriceRangeFilterPanel panel;

    ClearRangeRunnable(PriceRangeFilterPanel _panel) {
        panel = _panel;
    }

    @Override
    public final void run() {
        if (panel.rangeState == null) panel.loadRangeState();
        if (panel.rangeState != null) panel.rangeState.reset();
        panel.fromEdit.setText("");
        panel.toEdit.setText("");
        panel.radioGroup.clearCheck();

        panel.refreshState();
    }
}
