/*
 * Clickable image view that forwards its press state and its clicks to a single
 * OnShutterButtonListener, which may be null.
 */
package pl.ixdavia.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shutter button: reports its pressed state as focus and a click as the picture.
 */
public final class ShutterButton extends ImageView {

  interface OnShutterButtonListener {
    void onShutterButtonFocus(ShutterButton button, boolean pressed);
    void onShutterButtonClick(ShutterButton button);
  }

  private OnShutterButtonListener listener;
  private boolean oldPressed;

  public ShutterButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
  }

  void setOnShutterButtonListener(OnShutterButtonListener listener) {
    this.listener = listener;
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    boolean pressed = isPressed();
    // drawableStateChanged also fires for other state changes, so only real pressed transitions
    // reach the listener, each once.
    if (pressed != oldPressed) {
      oldPressed = pressed;
      if (listener != null) {
        listener.onShutterButtonFocus(this, pressed);
      }
    }
  }

  @Override
  public boolean performClick() {
    // The normal click handling and any OnClickListener run first, then the shutter listener; the
    // super result is returned unchanged.
    boolean result = super.performClick();
    if (listener != null) {
      listener.onShutterButtonClick(this);
    }
    return result;
  }
}
