/*
 * Applies the same "from" bound check as the editor action listener on every focus change, gaining
 * as well as losing focus, since hasFocus is not read. A positive number not above the upper
 * bound, or with the upper bound open at -1, becomes the lower bound; zero, negatives or a value
 * above the upper bound set -1 and clear the field.
 */
package pl.zallavan.categoryfilters;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

final class FromFocusListener implements OnFocusChangeListener {
    final PriceRangeFilterPanel panel;

    FromFocusListener(PriceRangeFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        TextView field = ((TextView) v);
        String content = field.getEditableText().toString();
        if (!content.equals("")) {
            long result;
            try {
                result = Long.valueOf(field.getEditableText().toString());
                // rangeState stays null when the panel has no stored filter, and then nothing is
                // stored.
                if (panel.rangeState == null) panel.loadRangeState();

                if (panel.rangeState != null) {
                    boolean largerThanZero = result > 0;
                    boolean lessThanToValue = result <= panel.rangeState.getToValue();
                    boolean toValueIsDefault = panel.rangeState.getToValue() == -1;
                    if (largerThanZero && (lessThanToValue || toValueIsDefault)) {
                        panel.rangeState.setFromValue(result);
                    } else {
                        panel.rangeState.setFromValue(-1);
                        field.getEditableText().clear();
                    }
                }
            } catch (NumberFormatException e) {
                // Unparsable text, like "abc", reopens the bound but stays in the field.
                e.printStackTrace();
                if (panel.rangeState != null) panel.rangeState.setFromValue(-1);
            }
        } else {
            if (panel.rangeState != null) panel.rangeState.setFromValue(-1);
        }

        panel.refreshState();
    }
}
