/*
 * Applies a preset range when its radio is clicked: the bounds from the radio's RangeTag are shown
 * in the two fields, -1 as empty text, and written to the panel's range copy before the refresh. A
 * tag with minValue -1 and maxValue 100 empties the from field, shows 100 and stores -1 to 100.
 */
package pl.zallavan.categoryfilters;

import android.view.View;
import android.view.View.OnClickListener;

final class RadioClickListener implements OnClickListener {
    final PriceRangeFilterPanel panel;

    RadioClickListener(PriceRangeFilterPanel _panel) {
        panel = _panel;
    }

    @Override
    public final void onClick(View v) {
        RangeTag tag = (RangeTag) v.getTag();
        panel.rangeState.setFromValue(-1);
        panel.rangeState.setToValue(Long.MAX_VALUE);
        if (tag.minValue != -1)
            panel.fromEdit.setText(String.valueOf((int) tag.minValue));
        else
            panel.fromEdit.setText("");
        if (tag.maxValue != -1)
            panel.toEdit.setText(String.valueOf((int) tag.maxValue));
        else
            panel.toEdit.setText("");

        panel.rangeState.setFromValue(tag.minValue);
        panel.rangeState.setToValue(tag.maxValue);

        panel.refreshState();
    }
}
