/*
 * URLSpan subclass that keeps its URL for the text but replaces the click with a Runnable.
 */
package pl.zallavan.shops;

import android.text.style.URLSpan;
import android.view.View;

/**
 * A link span whose click runs the given action instead of opening its URL.
 */
class ShopLinkSpan extends URLSpan {
    final ShopAboutFragment fragment;
    final Runnable action;

    ShopLinkSpan(ShopAboutFragment fragment, String url, Runnable action) {
        super(url);
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        // super.onClick is never called, so the URL is not opened; a null action would throw here.
        this.action.run();
    }
}
