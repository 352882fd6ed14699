/*
 * Draws a drawable through one image matrix. onMeasure fits and centres the image at zoom 1, and
 * the two listeners zoom and pan it by changing the package-private fields matrix, mode, saveScale
 * and the point fields. saveScale is the zoom relative to the fitted size, and origWidth and
 * origHeight are that fitted size, so the content size is always orig times saveScale. Any change
 * to the matrix should be followed by fixTrans, which pulls the image back so no edge is left
 * inside the view, and then by setImageMatrix.
 */
package pl.zallavan.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and zooms it by pinch (ScaleListener) or double tap and pans it
 * by drag (TouchImageTouchListener).
 */
public class TouchImageView extends ImageView {

    /**
     * Shared with the listeners, which change it in place; scaleTo shows the pattern of applying a
     * change with setImageMatrix and invalidate.
     */
    Matrix matrix = new Matrix();
    // 0 none, 1 drag, 2 zoom
    int mode = 0;
    PointF last = new PointF();
    PointF start = new PointF();
    float minScale = 1f;
    float maxScale = 3f;
    float saveScale = 1f;
    /**
     * View sizes come from the last measure; origWidth and origHeight are the image size at zoom 1
     * after fitting, and they stay zero until an image has been fitted.
     */
    float viewWidth, viewHeight, origWidth, origHeight;
    long previousClick, currentClick;
    ScaleGestureDetector mScaleDetector;
    /**
     * Scratch array reused by every matrix read, so these reads allocate nothing.
     */
    private float[] m = new float[9];

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        setImageMatrix(matrix);
        // With MATRIX the ImageView draws through the image matrix rather than applying its own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchImageTouchListener(this));
    }

    /** The current zoom; 1 is the fitted image. */
    public float getCurrentScale() {
        return saveScale;
    }

    /** True when the image is zoomed and pushed against its left or right edge (the pager may take the swipe). */
    public boolean isAtLimit() {
        matrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        // Example: fitted width 150 at zoom 2 gives content 300; in a 200 wide view the allowed
        // translation runs from -100 to 0.
        float contentWidth = origWidth * saveScale;
        // An image no wider than the view cannot pan sideways, so it always counts as at the
        // limit.
        if (contentWidth <= viewWidth) {
            return true;
        }
        // One pixel of slack absorbs float rounding: with the example above, any translation of -1
        // or more, or of -99 or less, is at a limit.
        return transX >= -1f || transX <= viewWidth - contentWidth + 1f;
    }

    /** Zooms around the view centre to the given scale, kept within minScale..maxScale. */
    public void scaleTo(float scale) {
        scale = Math.max(minScale, Math.min(maxScale, scale));
        // postScale multiplies the current scale, so a relative factor is needed; example: from
        // saveScale 2 a request for 5 is clamped to 3, giving a factor of 1.5.
        float factor = scale / saveScale;
        saveScale = scale;
        matrix.postScale(factor, factor, viewWidth / 2, viewHeight / 2);
        // Zooming out around the centre can leave an edge inside the view, so the translation is
        // corrected after every scale.
        fixTrans();
        setImageMatrix(matrix);
        invalidate();
    }

    void fixTrans() {
        matrix.getValues(m);
        float fixTransX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Returns the correction to add, not the new translation. Example: view 200, content 300
     * allows -100..0, so trans 20 gives -20 and trans -150 gives 50. Content 100 allows 0..100, so
     * a smaller image may sit anywhere inside the view.
     */
    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) {
            return -trans + minTrans;
        }
        if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        return 0;
    }

    /** No drag along an axis where the image is not bigger than the view. */
    float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Refits only at zoom 1, so a re-measure keeps the user's zoom. The size checks avoid
        // dividing by a zero intrinsic size and fitting into a zero-sized view.
        if (saveScale != 1 || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // fit the image to the view and centre it
        float bmWidth = drawable.getIntrinsicWidth();
        float bmHeight = drawable.getIntrinsicHeight();
        // Example: view 400x800 and image 200x100 give scale min(2, 8) = 2, a fitted 400x200, and
        // a translation of (0, 300).
        float scale = Math.min(viewWidth / bmWidth, viewHeight / bmHeight);
        matrix.setScale(scale, scale);
        origWidth = scale * bmWidth;
        origHeight = scale * bmHeight;
        matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
        setImageMatrix(matrix);
    }
}
