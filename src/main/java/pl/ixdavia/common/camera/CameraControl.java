/*
 * Shutter listener that also exposes focus locking and picture taking as direct calls.
 */
package pl.ixdavia.common.camera;

/**
 * Shutter side of the capture screen: the focus lock and the picture.
 */
interface CameraControl extends ShutterButton.OnShutterButtonListener {
  void setFocusLocked(boolean locked);
  void takePicture();
}
