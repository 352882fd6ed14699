/*
 * Shows one text field of the about page or hides its row, running on the UI thread after
 * ShopAboutFragment.setTextOrHide posts it.
 */
package pl.zallavan.shops;

import android.view.View;
import android.widget.TextView;

final class ShopTextUpdater implements Runnable {
    final ShopAboutFragment fragment;
    final String text;
    final View wrapperView;
    final TextView textView;

    ShopTextUpdater(ShopAboutFragment shopAboutFragment, String text, View wrapperView, TextView textView) {
        this.fragment = shopAboutFragment;
        this.text = text;
        this.wrapperView = wrapperView;
        this.textView = textView;
    }

    @Override
    public final void run() {
        // The literal string "null" counts as missing, like null and empty text; showing a text
        // does not make views that were hidden earlier visible again.
        if (this.text == null || this.text.equals("null") || this.text.equals("")) {
            this.wrapperView.setVisibility(View.GONE);
            this.textView.setVisibility(View.GONE);
            return;
        }
        this.textView.setText(this.text);
    }
}
