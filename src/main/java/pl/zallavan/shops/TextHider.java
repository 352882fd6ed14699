/*
 * Hides a link row and its text view; ShopAboutFragment.setLinkTextOrHide posts it when the text
 * is empty, so rows with nothing to show disappear.
 */
package pl.zallavan.shops;

import android.view.View;
import android.widget.TextView;

final class TextHider implements Runnable {
    final ShopAboutFragment fragment;
    final TextView textView;
    final View wrapperView;

    TextHider(ShopAboutFragment shopAboutFragment, TextView textView, View view) {
        this.fragment = shopAboutFragment;
        this.textView = textView;
        this.wrapperView = view;
    }

    @Override
    public final void run() {
        this.textView.setVisibility(View.GONE);
        this.wrapperView.setVisibility(View.GONE);
    }
}
