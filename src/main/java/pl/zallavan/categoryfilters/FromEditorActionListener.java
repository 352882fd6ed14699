/*
 * Checks the "from" price field when an editor action fires and stores the result in the panel's
 * working range. A positive number is kept when not above the upper bound or when the upper bound
 * is open (-1); otherwise the bound becomes -1 and the field is emptied. With an upper bound of
 * 500, typing 300 stores 300, while 600 or 0 clears the field.
 */
package pl.zallavan.categoryfilters;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class FromEditorActionListener implements OnEditorActionListener {
    final PriceRangeFilterPanel panel;

    FromEditorActionListener(PriceRangeFilterPanel _panel) {
        panel = _panel;
    }

    @Override
    public final boolean onEditorAction(TextView field, int actionId,
                                        KeyEvent event) {
        String content = field.getEditableText().toString();
        if (!content.equals("")) {
            long result;
            try {
                result = Long.valueOf(field.getEditableText().toString());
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
                // Text that Long.valueOf rejects, such as "12.5", reopens the bound but stays in
                // the field.
                e.printStackTrace();
                if (panel.rangeState != null) panel.rangeState.setFromValue(-1);
            }
        } else {
            if (panel.rangeState != null) panel.rangeState.setFromValue(-1);
        }

        panel.refreshState();
        // Returning false leaves the action unconsumed.
        return false;
    }
}
