/*
 * Forwards right-button clicks to ButtonBar's current listener, read at click time. Clicks are
 * ignored while it is null.
 */
package pl.zallavan.utils;

import android.view.View;

final class RightButtonClick implements View.OnClickListener {

    final ButtonBar bar;

    RightButtonClick(ButtonBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        if (bar.listener != null) {
            bar.listener.onRightClick();
        }
    }

}
