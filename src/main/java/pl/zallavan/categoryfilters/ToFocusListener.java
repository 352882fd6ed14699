/*
 * Runs the same "to" bound check as the editor action listener on every focus change, both gaining
 * and losing focus. A positive value not below the lower bound becomes the upper bound; zero,
 * negatives or a value under the lower bound set -1 and clear the field.
 */
package pl.zallavan.categoryfilters;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

final class ToFocusListener implements OnFocusChangeListener {
    final PriceRangeFilterPanel panel;

    ToFocusListener(PriceRangeFilterPanel _panel) {
        panel = _panel;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        TextView field = ((TextView) v);
        String content = field.getEditableText().toString();
        if (!content.equals("")) {
            long result;
            try {
                result = Long.valueOf(field.getEditableText().toString());
                // Without a stored filter rangeState stays null and nothing is stored.
                if (panel.rangeState == null) panel.loadRangeState();
                if (panel.rangeState != null) {
                    boolean largerThanZero = result > 0;
                    boolean largerThanFromValue = result >= panel.rangeState.getFromValue();
                    if (largerThanZero && largerThanFromValue) {
                        panel.rangeState.setToValue(result);
                    } else {
                        panel.rangeState.setToValue(-1);
                        field.getEditableText().clear();
                    }
                }
            } catch (NumberFormatException e) {
                // Text such as "1e3" makes Long.valueOf throw; the bound reopens and the text
                // remains.
                e.printStackTrace();

                if (panel.rangeState != null) panel.rangeState.setToValue(-1);
            }
        } else {
            if (panel.rangeState != null) panel.rangeState.setToValue(-1);
        }

        panel.refreshState();
    }
}
