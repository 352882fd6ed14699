/*
 * Touch handler for a TouchImageView. Every event goes first to the view's scale detector. A
 * one-finger drag then pans the image matrix by a clamped delta, and on release a quick double tap
 * toggles between min and max scale, while a single tap that barely moved performs a click. The
 * view's mode field holds the state (0 none, 1 drag, 2 zoom, set by the scale listener), and the
 * matrix is pushed to the view after each event.
 */
package pl.zallavan.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchImageTouchListener implements View.OnTouchListener {

    final TouchImageView touchImage;


    TouchImageTouchListener(TouchImageView touchImageView){
        touchImage = touchImageView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent rawEvent) {

        // The detector is fed first so that a pinch can switch the mode to zoom before the move
        // branch runs; that branch then skips panning.
        touchImage.mScaleDetector.onTouchEvent(rawEvent);

        PointF curr = new PointF(rawEvent.getX(), rawEvent.getY());

        switch (rawEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeping the previous down time lets ACTION_UP measure the gap between the two
                // taps.
                touchImage.previousClick = touchImage.currentClick;
                touchImage.currentClick = System.currentTimeMillis();

                touchImage.last.set(curr);
                touchImage.start.set(touchImage.last);
                // drag mode
                touchImage.mode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchImage.mode == 1) {
                    float deltaX = curr.x - touchImage.last.x;
                    float deltaY = curr.y - touchImage.last.y;


                    float fixTransX = touchImage.getFixDragTrans(deltaX, touchImage.viewWidth, touchImage.origWidth
                            * touchImage.saveScale);
                    float fixTransY = touchImage.getFixDragTrans(deltaY, touchImage.viewHeight, touchImage.origHeight
                            * touchImage.saveScale);
                    touchImage.matrix.postTranslate(fixTransX, fixTransY);

                    touchImage.fixTrans();
                    // last moves forward on every step so each delta covers one step only, while
                    // start stays at the down point for the tap test on release.
                    touchImage.last.set(curr.x, curr.y);
                }

                break;

            case MotionEvent.ACTION_UP:
                // no mode
                touchImage.mode = 0;

                int xDiff = (int) Math.abs(curr.x - touchImage.start.x);
                int yDiff = (int) Math.abs(curr.y - touchImage.start.y);
                // a quick second tap that barely moved toggles the zoom
                if (touchImage.currentClick - touchImage.previousClick < 400
                        && (System.currentTimeMillis() - touchImage.currentClick) < 300 && xDiff < 8
                        && yDiff < 8) {
                    // A view zoomed to 2 goes back to minScale, while one at scale 1 or below
                    // jumps to maxScale.
                    touchImage.scaleTo(touchImage.saveScale > 1 ? touchImage.minScale : touchImage.maxScale);

                } else if (xDiff < 8 && yDiff < 8) {
                    touchImage.performClick();
                }
                break;

            // Lifting one of several fingers ends zoom without returning to drag, so the remaining
            // finger does not pan until a new down event.
            case MotionEvent.ACTION_POINTER_UP:
                touchImage.mode = 0;
                break;
        }

        touchImage.setImageMatrix(touchImage.matrix);

        // indicate event was handled
        touchImage.invalidate();
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
