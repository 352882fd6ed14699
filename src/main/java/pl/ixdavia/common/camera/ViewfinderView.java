/*
 * Draws over the camera preview inside CameraManager's framing rect. In scanning mode, each onDraw
 * draws status text placed for the device orientation, draws candidate points that the decoder
 * adds from another thread, and schedules another redraw after 100 ms. After drawResultBitmap it
 * shows the decoded image with a result caption and stops scheduling redraws. setOrientation
 * stores raw degrees and redraws only when the four-way orientation class changes. drawText
 * derives the pivot, rotation and background strip for each class.
 */
package pl.ixdavia.common.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.pazaruvaj.R;

import java.util.Collection;
import java.util.HashSet;

import pl.ixdavia.common.camera.capture.CameraManager;

public final class ViewfinderView extends View {

  /**
   * Full alpha, 255; older points use half of it, 127.
   */
  private static final int OPAQUE = 0xFF;

  /**
   * Milliseconds between scheduled redraws, and also the minimum time between swaps of the point
   * generations.
   */
  private static final long ANIMATION_DELAY = 100L;

  private final Paint paint;
  private Bitmap resultBitmap;
  private final int resultPointColor;
  /**
   * Points gathered since the last swap; they are drawn as large, opaque dots.
   */
  private Collection<ResultPoint> possibleResultPoints;
  /**
   * The previous generation, drawn as small, half-alpha dots; null once no new points arrive.
   */
  private Collection<ResultPoint> lastPossibleResultPoints;
  /**
   * elapsedRealtime, in milliseconds, of the last generation swap.
   */
  private long mLastPossibleResultPointsSwitch;

  /**
   * Raw degrees from the orientation listener; it starts at 0.
   */
  private int mOrientation;

  private final Rect mTextBackground = new Rect();
  private final Paint mTextBackgroundPaint = new Paint();
  private Paint mTextPaint;
  /**
   * The first status line, with the second line appended when a positive shutter size is set; it
   * is used when the tip is drawn on an opaque background.
   */
  private String mOneLineString;
  /**
   * Zero means no shutter button: drawText then forces the opaque one-line layout and uses zero as
   * its bottom offset.
   */
  private int mShutterButtonSize;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Black at alpha 0x44 (68 of 255), about 27% opaque.
    mTextBackgroundPaint.setColor(0x44000000);
    mTextBackgroundPaint.setStyle(Paint.Style.FILL);
    mTextPaint = new Paint();
    mTextPaint.setColor(Color.WHITE);
    mTextPaint.setAntiAlias(true);

    paint = new Paint();
    Resources resources = getResources();
    resources.getColor(R.color.result_view);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    possibleResultPoints = new HashSet<ResultPoint>(5);

    final Context viewContext = getContext();
    final float densityMultiplier = viewContext.getResources().getDisplayMetrics().density;
    // Bold text on densities of 1 or lower, where thin strokes would be faint.
    if (densityMultiplier <= 1)
    {
      mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    mOneLineString = viewContext.getString(R.string.gac_msg_default_status_1st_line);
  }

  /**
   * Sets the shutter button size; a positive size appends the second status line to the one-line status text.
   */
  public void setShutterButtonSize(int shutterButtonSize)
  {
    mShutterButtonSize = shutterButtonSize;
    // Appends again on each call with a positive size, so the text grows with every such call.
    if (0 < mShutterButtonSize)
    {
      final Context context = getContext();
      mOneLineString += " " + context.getString(R.string.gac_msg_default_status_2nd_line);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Nothing is drawn until CameraManager has a framing rect.
    Rect frame = CameraManager.getInstance().getFramingRect();
    if (frame == null) {
      return;
    }

    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(OPAQUE);
      canvas.drawBitmap(resultBitmap, null, frame, paint);

      drawText(canvas, false);
    } else {

      drawText(canvas, true);

      // Draw the possible result points
      Rect previewFrame = CameraManager.getInstance().getFramingRectInPreview();
      // Maps preview coordinates to view pixels; for example, a frame 600 wide over a preview 300
      // wide gives scaleX 2, so a point at x=50 is drawn at frame.left+100.
      double scaleX = frame.width() / (double) previewFrame.width();
      double scaleY = frame.height() / (double) previewFrame.height();

      // Local copies, because the fields may be swapped below while the decode thread keeps adding
      // to whichever set is current.
      Collection<ResultPoint> currentPossible = possibleResultPoints;
      Collection<ResultPoint> currentLast = lastPossibleResultPoints;
      // With no new points, the older generation is cleared for the next frame, but currentLast is
      // still drawn this once.
      if (currentPossible.isEmpty()) {
        lastPossibleResultPoints = null;
      } else {
        // At most once per ANIMATION_DELAY, the current set becomes the previous one and a new set
        // starts receiving points; otherwise points keep accumulating.
        if (SystemClock.elapsedRealtime() >= mLastPossibleResultPointsSwitch + ANIMATION_DELAY) {
          possibleResultPoints = new HashSet<ResultPoint>(5);
          lastPossibleResultPoints = currentPossible;
          mLastPossibleResultPointsSwitch = SystemClock.elapsedRealtime();
        }
        paint.setAlpha(OPAQUE);
        paint.setColor(resultPointColor);

        // Locks the same set object that addPossibleResultPoint locks, so iteration does not
        // overlap an add to it.
        synchronized (currentPossible) {
          for (ResultPoint point : currentPossible) {
            canvas.drawCircle(frame.left + (int) (point.getX() * scaleX),
                      frame.top + (int) (point.getY() * scaleY),
                      6.0f, paint);
          }
        }
      }
      if (currentLast != null) {
        paint.setAlpha(OPAQUE / 2);
        paint.setColor(resultPointColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + (int) (point.getX() * scaleX),
                    frame.top + (int) (point.getY() * scaleY),
                    3.0f, paint);
        }
      }

      // Request another update at the animation interval, repainting only the framing rect.
      postInvalidateDelayed(ANIMATION_DELAY,
                frame.left,
                frame.top,
                frame.right,
                frame.bottom);
    }
  }

  /**
   * Sizes are density-independent pixels scaled by density: at density 2, the shift is 36 px, the
   * margin 12, the text 26 (tip) or 32 (result), and the line gap for tip text 31.
   */
  private void drawText(Canvas canvas, boolean drawTipText)
  {
    final int canvasWidth = this.getWidth();
    final int canvasHeight = this.getHeight();

    final Context context = this.getContext();
    final float densityMultiplier = context.getResources().getDisplayMetrics().density;

    final int drawTextShift = (int)(18 * densityMultiplier);
    final int margin = (int)(6 * densityMultiplier);
    final int textSize = (int)((drawTipText ? 13 : 16) * densityMultiplier);

    int newTextSize = textSize;

    final int newLineGap = (int)(newTextSize * 1.2);
    int orientation = mOrientation;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display defaultDisplay = windowManager.getDefaultDisplay();

    // Shift by 90 degrees when the display is in its default rotation.
    if (defaultDisplay.getOrientation() == Surface.ROTATION_0)
    {
      // Applied only when the display reports ROTATION_0, and wraps below zero; for example, 30
      // becomes -60 and then 300, which falls in the DEGREES_270 class.
      orientation -= 90;
      if (orientation < 0)
      {
        orientation += 360;
      }
    }

    int drawTextRotationAngle = 0;
    int drawTextAlignment = 0;
    final PointF textPivot = new PointF();
    boolean opaqueBackground = false;

    int turn = 0;
    final int controlsShiftX;
    final int controlsShiftY;

    // The assignment keeps the tested value for the exception message at the end of the chain.
    if (OrientationClass.DEGREES_0 == getOrientationClass(turn = orientation))
    {
      final int rightEdge = (int)(canvasWidth - 1.5F * drawTextShift);
      // The bottom is raised by the shutter size (minus 12 dp for result text) minus 2; for
      // example, height 800, margin 12, size 100 and density 2 give 690 for tip text and 714 for
      // result text.
      float bottomEdge = canvasHeight - margin - (((drawTipText || 0 == mShutterButtonSize ? mShutterButtonSize : mShutterButtonSize - (12F * densityMultiplier)) - 2));

      // A full-height strip from one line gap left of the text baseline to the right edge, read
      // with the text rotated by -90.
      mTextBackground.left = rightEdge - newLineGap;
      mTextBackground.top = 0;
      mTextBackground.right = canvasWidth;
      mTextBackground.bottom = canvasHeight;

      drawTextRotationAngle = -90;
      drawTextAlignment = canvasHeight / 2;
      textPivot.set(rightEdge, bottomEdge);
      controlsShiftX = drawTextShift;
      controlsShiftY = 0;
    }
    else if (OrientationClass.DEGREES_270 == getOrientationClass(turn = orientation))
    {
      // Text is unrotated along the bottom, with its strip one line gap above the baseline.
      final int bottomEdge = (int)(canvasHeight - 1.5F * drawTextShift);
      mTextBackground.left = 0;
      mTextBackground.top = bottomEdge - newLineGap;
      mTextBackground.right = canvasWidth;
      mTextBackground.bottom = canvasHeight;

      opaqueBackground = true;
      drawTextRotationAngle = 0;
      textPivot.set(margin, bottomEdge);
      drawTextAlignment = canvasWidth / 2;
      controlsShiftX = 0;
      controlsShiftY = drawTextShift;
    }
    else if (OrientationClass.DEGREES_180 == getOrientationClass(turn = orientation))
    {
      // The text runs along the left edge, rotated by -270.
      final int leftEdge = (int)(1.5F * drawTextShift);
      mTextBackground.left = 0;
      mTextBackground.top = 0;
      mTextBackground.right = leftEdge + newLineGap;
      mTextBackground.bottom = canvasHeight;

      drawTextRotationAngle = -270;
      drawTextAlignment = canvasHeight / 2;
      textPivot.set(leftEdge, margin);
      controlsShiftX = -drawTextShift;
      controlsShiftY = 0;
    }
    else if (OrientationClass.DEGREES_90 == getOrientationClass(turn = orientation))
    {
      // Upside-down text at the top; the strip is 1.6 line gaps tall, for example 31 gives 49.
      final int topEdge = (int)(1.5F * drawTextShift);
      mTextBackground.left = 0;
      mTextBackground.top = 0;
      mTextBackground.right = canvasWidth;
      mTextBackground.bottom = (int)(newLineGap * 1.6);

      // On canvases narrower than 600 px the strip is 1.8 times taller; for example, 49 becomes 88
      // after the int cast.
      if (canvasWidth < 600)
      {
        mTextBackground.bottom *= 1.8;
      }

      opaqueBackground = true;
      drawTextRotationAngle = -180;
      controlsShiftX = 0;
      controlsShiftY = -drawTextShift;
      textPivot.set(canvasWidth - margin, topEdge);
      drawTextAlignment = canvasWidth / 2;
    }
    else
    {
      throw new RuntimeException("orientation = " + turn);
    }

    // Narrow canvases use the translucent two-line layout, but the no-shutter check below
    // overrides this.
    if (canvasWidth < 600)
    {
      opaqueBackground = false;
    }

    // With no shutter button, the layout is opaque and one-line regardless of width.
    final boolean oneLine = 0 != mShutterButtonSize;
    if (!oneLine)
    {
      opaqueBackground = true;
    }

    mTextPaint.setTextSize(newTextSize);

    // Tip text on a translucent strip: the first line is drawn here at the unshifted pivot, and
    // the second line is drawn below it after shifting.
    if (drawTipText && !opaqueBackground)
    {
      canvas.drawRect(mTextBackground, mTextBackgroundPaint);

      // Draw the first status line rotated around the text pivot.
      canvas.save();
      canvas.translate(textPivot.x, textPivot.y);
      canvas.rotate(drawTextRotationAngle);
      canvas.drawText(context.getString(R.string.gac_msg_default_status_1st_line),0,0, mTextPaint);
      canvas.restore();
    }


    final int messageResId;
    if (drawTipText)
    {
      messageResId = R.string.gac_msg_default_status_2nd_line;
      mTextPaint.setTextAlign(Paint.Align.LEFT);
      // Tip text is left-aligned starting at the pivot; result text stays centred on the half-size
      // alignment offset.
      drawTextAlignment = 0;
    }
    else
    {
      messageResId = R.string.gac_result_barcode;
      mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    // Tip text on an opaque strip uses the combined string, which loses its last character when
    // there is no shutter button; otherwise the chosen resource is drawn.
    final String text = drawTipText && opaqueBackground ? (oneLine ? mOneLineString : mOneLineString.substring(0, mOneLineString.length() - 1)) : context.getString(messageResId);

    // The strip is drawn here in every case except the translucent tip case above, moved by the
    // controls shift; its bottom edge is not moved.
    if (!(!opaqueBackground && drawTipText))
    {
      mTextBackground.left += controlsShiftX;
      mTextBackground.top += controlsShiftY;
      mTextBackground.right += controlsShiftX;
      canvas.drawRect(mTextBackground, mTextBackgroundPaint);
    }

    canvas.save();
    // The pivot moves by the controls shift; for example, in DEGREES_270 at density 2 the text
    // moves 36 px down from the first line.
    canvas.translate(textPivot.x + controlsShiftX , textPivot.y + controlsShiftY);
    canvas.rotate(drawTextRotationAngle);
    // Draw the status text rotated around the shifted pivot.
    canvas.drawText(text, drawTextAlignment, 0, mTextPaint);
    canvas.restore();
  }

  /**
   * Returns to scanning mode; the invalidate restarts the delayed redraw loop.
   */
  public void drawViewfinder() {
    this.resultBitmap = null;
    invalidate();
  }

  /**
   * Draw a bitmap with the result points highlighted instead of the live scanning display.
   *
   * @param barcode An image of the decoded barcode.
   */
  public void drawResultBitmap(Bitmap barcode) {
    // Result mode: onDraw no longer posts delayed redraws, so the view repaints only when
    // invalidated again.
    resultBitmap = barcode;
    invalidate();
  }

  public void addPossibleResultPoint(ResultPoint point) {
    // Locks the set that is current at call time; onDraw may replace the field with a new set.
    synchronized (possibleResultPoints) {
      possibleResultPoints.add(point);
    }
  }

  /**
   * Buckets degrees into four classes centred on 0, 90, 180 and 270. Values above 315, including
   * 360 or more, count as 0, and negative values throw.
   */
  private static int getOrientationClass(int orientation) {
    final int result;
    if (orientation > 315 || (orientation >= 0 && orientation <= 45)){
      result = OrientationClass.DEGREES_0;
    }
    else if(orientation > 45 && orientation <= 135) {
      result = OrientationClass.DEGREES_90;
    }
    else if(orientation > 135 && orientation <= 225) {
      result = OrientationClass.DEGREES_180;
    }
    else if(orientation > 225 && orientation <= 315) {
      result = OrientationClass.DEGREES_270;
    }
    else {
      throw new RuntimeException("orientation = " + orientation);
    }
    return result;
  }

  public void setOrientation(int orientation) {
    // Redraws only when the class changes; for example, 10 to 40 keeps DEGREES_0, while 40 to 50
    // moves to DEGREES_90.
    boolean changed = getOrientationClass(mOrientation) != getOrientationClass(orientation);
    mOrientation = orientation;
    if (changed) {
      invalidate();
    }
  }
}
