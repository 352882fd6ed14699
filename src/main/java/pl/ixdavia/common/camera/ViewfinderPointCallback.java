package pl.ixdavia.common.camera;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Hands the decoder's candidate points to the viewfinder, in preview coordinates.
 */
final class ViewfinderPointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinderView;
  private final int framingWidth;

  ViewfinderPointCallback(ViewfinderView viewfinderView, int framingWidth) {
    this.viewfinderView = viewfinderView;
    this.framingWidth = framingWidth;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }
}
