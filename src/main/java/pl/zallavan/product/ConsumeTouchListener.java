/*
 * Touch listener that consumes every event. Returning true from onTouch keeps the view's own touch
 * handling, such as WebView scrolling and link taps, from running.
 */
package pl.zallavan.product;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final ProductAboutFragment owner;

    ConsumeTouchListener(ProductAboutFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
