/*
 * Checks the "to" price field on an editor action and stores it as the working range's upper
 * bound. A positive number at or above the lower bound is kept; otherwise the bound becomes -1 and
 * the field is emptied. An open lower bound (-1) lets any positive number through, while with a
 * lower bound of 200, typing 150 clears the field.
 */
package pl.zallavan.categoryfilters;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class ToEditorActionListener implements OnEditorActionListener {
    final PriceRangeFilterPanel panel;

    ToEditorActionListener(PriceRangeFilterPanel _panel) {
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
                    boolean largerThanFromValue = result >= panel.rangeState.getFromValue();
                    if (largerThanZero && largerThanFromValue) {
                        panel.rangeState.setToValue(result);
                    } else {
                        panel.rangeState.setToValue(-1);
                        field.getEditableText().clear();
                    }
                }
            } catch (NumberFormatException e) {
                // Unparsable text reopens the bound but stays in the field.
                e.printStackTrace();
                if (panel.rangeState != null) panel.rangeState.setToValue(-1);
            }
        } else {
            if (panel.rangeState != null) panel.rangeState.setToValue(-1);
        }

        panel.refreshState();
        // Returning false leaves the action unconsumed.
        return false;
    }
}
