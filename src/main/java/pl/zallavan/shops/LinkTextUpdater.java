/*
 * Puts prepared link text into a TextView and turns on link taps;
 * ShopAboutFragment.setLinkTextOrHide builds the spanned text and posts this to its handler.
 */
package pl.zallavan.shops;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

final class LinkTextUpdater implements Runnable {
    final ShopAboutFragment fragment;
    final TextView textView;
    final SpannableStringBuilder text;

    LinkTextUpdater(ShopAboutFragment shopAboutFragment, TextView textView, SpannableStringBuilder spannableStringBuilder) {
        this.fragment = shopAboutFragment;
        this.textView = textView;
        this.text = spannableStringBuilder;
    }

    @Override
    public final void run() {
        this.textView.setText(this.text);
        // Clickable spans in a TextView only react to taps once a link movement method is set, so
        // without this line the link's action would never run.
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
