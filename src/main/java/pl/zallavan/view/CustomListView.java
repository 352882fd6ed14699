/*
 * A ListView that tracks how far a touch has moved on each axis since it went down, and declines
 * to intercept the gesture while the horizontal total is larger, so its children keep horizontal
 * drags; otherwise the ListView's own interception decides.
 */
package pl.zallavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView {

    View.OnTouchListener mGestureListener;


    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A length of 0 turns off the faded edge drawn at the ends of the list.
        setFadingEdgeLength(0);

    }

    private float xDistance, yDistance, lastX, lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart on every new touch and add up absolute steps, so moving back
                // and forth still counts: x moves of +10 then -10 give an xDistance of 20.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // mostly horizontal gestures are left to the children
                if (xDistance > yDistance) {
                    return false;
                } else {
                    break;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
