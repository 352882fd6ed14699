/*
 * Touch listener on the description WebView and its read-all button that switches the description
 * between clipped and full height each time a finger lifts.
 */
package pl.zallavan.product;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

final class ExpandToggleTouchListener implements View.OnTouchListener {
    final ProductAboutFragment owner;
    final WebView descriptionView;

    ExpandToggleTouchListener(ProductAboutFragment owner, WebView descriptionView) {
        this.owner = owner;
        this.descriptionView = descriptionView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Passes the state from before the tap, then flips it: with expanded false,
            // animateDescription takes the expanding branch and expanded becomes true.
            ProductAboutFragment.animateDescription(owner, descriptionView, owner.expanded);
            owner.expanded = !owner.expanded;
        }
        return true;
    }
}
