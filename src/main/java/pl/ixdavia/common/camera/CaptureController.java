/*
 * Connects the shutter button to the camera manager and hands the captured JPEG back to the
 * capture activity.
 */
package pl.ixdavia.common.camera;

import android.hardware.Camera;

import pl.ixdavia.common.camera.capture.CameraManager;

/**
 * Takes the picture for the capture screen: focus on press, the JPEG goes back to the caller.
 */
final class CaptureController implements CameraControl, Camera.PictureCallback {

  private final CaptureActivity activity;

  CaptureController(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void setFocusLocked(boolean locked) {
    // Releasing the button does nothing; only a press locks focus.
    if (locked) {
      CameraManager.getInstance().lockFocus();
    }
  }

  @Override
  public void takePicture() {
    // The viewfinder is hidden before the capture is posted; onPictureTaken later gets the JPEG
    // bytes because this object is passed as the JPEG callback.
    activity.hideViewfinder();
    CameraManager.getInstance().takePicture(null, this);
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera) {
    activity.returnImageData(data);
  }

  @Override
  public void onShutterButtonFocus(ShutterButton button, boolean pressed) {
    setFocusLocked(pressed);
  }

  @Override
  public void onShutterButtonClick(ShutterButton button) {
    takePicture();
  }
}
