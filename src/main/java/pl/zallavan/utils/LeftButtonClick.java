/*
 * Forwards left-button clicks to ButtonBar's current listener, which is read at click time. Clicks
 * are ignored while it is null.
 */
package pl.zallavan.utils;

import android.view.View;

final class LeftButtonClick implements View.OnClickListener {

    final ButtonBar bar;

    LeftButtonClick(final ButtonBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        if (bar.listener != null) {
            bar.listener.onLeftClick();
        }
    }

}
