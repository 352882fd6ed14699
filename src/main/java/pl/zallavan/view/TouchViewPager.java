/*
 * A ViewPager whose adapter may be a TouchImageProvider. For such an adapter, the provider's
 * current image keeps a gesture while that image is zoomed in and not at a limit. Otherwise
 * interception works as in ViewPager, except that for such adapters any exception it throws is
 * caught and treated as not intercepting.
 */
package pl.zallavan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import pl.zallavan.utils.TouchImageProvider;

public class TouchViewPager extends ViewPager {
	private static final String TAG = TouchViewPager.class.getSimpleName();

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!onMotionEvent(event)) {
			return false;
		}
		if (this.getAdapter() instanceof TouchImageProvider) {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

    // false while the current image is zoomed in and not at its limit, so the image keeps the gesture
    private boolean onMotionEvent(MotionEvent event){

        if (this.getAdapter() != null && this.getAdapter() instanceof TouchImageProvider) {
            TouchImageView touchImageView = ((TouchImageProvider) this.getAdapter()).
                    getTouchImageView();
            boolean isLimit = false;
            if (touchImageView != null) {
                isLimit = touchImageView.isAtLimit();
                float scale = touchImageView.getCurrentScale();
                // With scale 2 and no limit reached this returns false, so the pager stays out;
                // scale 1, or any scale at a limit, returns true; with no image view it also
                // returns true.
                if (isLimit || !(scale > 1.f)) {
                    return true;
                } else {
                    return false;
                }
            }

        } else {
            return true;
        }



        return true;

    }
}
