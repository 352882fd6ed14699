/*
 * Gives no-op start and repeat callbacks, so subclasses implement only onAnimationEnd.
 */
package pl.zallavan.utils;

import android.view.animation.Animation;

public abstract class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
