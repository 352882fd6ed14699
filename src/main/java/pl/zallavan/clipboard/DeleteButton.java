/*
 * Image button for list rows that ignores a pressed state while its great-grandparent view is
 * pressed, so pressing the row does not highlight the button; unpressing always passes through. It
 * needs at least three ancestors.
 */
package pl.zallavan.clipboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class DeleteButton extends ImageButton {
	public DeleteButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (!pressed || !((View) getParent().getParent().getParent()).isPressed()) {
			super.setPressed(pressed);
		}
	}
}
