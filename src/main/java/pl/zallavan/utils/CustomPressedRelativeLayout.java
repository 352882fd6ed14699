/*
 * RelativeLayout that swaps its background between the press and transparent drawables as its
 * pressed state changes.
 */
package pl.zallavan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pazaruvaj.R;

public class CustomPressedRelativeLayout extends RelativeLayout {

    public CustomPressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Ignore the press when the grandparent view is already pressed
        if (!pressed || !((View) getParent().getParent()).isPressed()) {
            // A release always gets here, because the grandparent check runs only for a press.
            // That check needs this view to sit two levels below a View.
            if (pressed) {
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.press));
            } else {
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_image));
            }
            super.setPressed(pressed);
        }
    }

}
