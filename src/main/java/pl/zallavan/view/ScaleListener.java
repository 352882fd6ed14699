/*
 * Handles pinch zoom for a TouchImageView. When a pinch starts, it sets the view's mode to zoom.
 * On each step it multiplies the view's stored scale by the gesture factor, clamps the result to
 * the view's limits, applies the matching scale to the view's matrix and then calls fixTrans on
 * the view.
 */
package pl.zallavan.view;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView touchImage;


    ScaleListener(TouchImageView imageView) {
        super();
        touchImage = imageView;
    }



    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // zoom mode
        touchImage.mode = 2;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float mScaleFactor = detector.getScaleFactor();
        float origScale = touchImage.saveScale;
        touchImage.saveScale *= mScaleFactor;
        if (touchImage.saveScale > touchImage.maxScale) {
            touchImage.saveScale = touchImage.maxScale;
            // The step is scaled back so the matrix agrees with the clamped scale: saveScale 2.5,
            // max 3 and factor 1.4 give 3.5, which is clamped to 3, so the factor applied becomes
            // 3 / 2.5 = 1.2.
            mScaleFactor = touchImage.maxScale / origScale;
        } else if (touchImage.saveScale < touchImage.minScale) {
            touchImage.saveScale = touchImage.minScale;
            mScaleFactor = touchImage.minScale / origScale;
        }

        // scale around the view centre until the image fills the view, then around the gesture focus
        if (touchImage.origWidth * touchImage.saveScale <= touchImage.viewWidth
                || touchImage.origHeight * touchImage.saveScale <= touchImage.viewHeight) {
            touchImage.matrix.postScale(mScaleFactor, mScaleFactor, touchImage.viewWidth / 2, touchImage.viewHeight / 2);

        } else {
            touchImage.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
        }

        touchImage.fixTrans();

        return true;
    }
}
