/*
 * Wraps a two-button bar found in a given view and lets callers set each button's text, enabled
 * state and right-button background. setListener stores a ButtonBarListener in the package-visible
 * listener field. It also attaches RightButtonClick and LeftButtonClick, which read that field on
 * every click.
 */
package pl.zallavan.utils;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pazaruvaj.R;

public final class ButtonBar {

    /**
     * Package-visible so the click classes can read it. When null, clicks do nothing.
     */
    ButtonBarListener listener;

    private Button rightButton;
    private Button leftButton;
    private LinearLayout asymmetricLayout;

    public ButtonBar(final View view) {
        rightButton = (Button) view.findViewById(R.id.rightButton);
        leftButton = (Button) view.findViewById(R.id.leftButton);
        asymmetricLayout = (LinearLayout) view.findViewById(R.id.asymatricLayout);
    }

    /**
     * Must be called for clicks to reach any listener, since the constructor attaches no handlers.
     */
    public final void setListener(final ButtonBarListener listener) {
        this.listener = listener;

        rightButton.setOnClickListener(new RightButtonClick(this));
        leftButton.setOnClickListener(new LeftButtonClick(this));
    }

    public final boolean isLeftEnabled() {
        return leftButton.isEnabled();
    }

    public final void setLeftEnabled(boolean enable) {
        leftButton.setEnabled(enable);
    }

    public final void setRightEnabled(boolean enable) {
        rightButton.setEnabled(enable);
    }

    public final void setRightText(String text) {
        rightButton.setText(text);
    }

    public final void setLeftText(String text) {
        leftButton.setText(text);
    }

    /**
     * true picks the alternate coloured background and false the pager background.
     */
    public final void setRightColorsAlt(boolean enabled) {
        rightButton.setBackgroundResource(enabled ? R.drawable.button_ceneocolors2 : R.drawable.button_pager);
    }

    public final void setRightColors(boolean enabled) {
        rightButton.setBackgroundResource(enabled ? R.drawable.button_ceneocolors1 : R.drawable.button_pager);
    }

}
