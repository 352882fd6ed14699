/*
 * Base for a filter editing panel shown in one child of a shared ViewAnimator. It holds the
 * attribute, the stored Filter that apply writes to, the header view for label and clear button,
 * and the button bar whose right colors flag unsaved edits. A subclass picks its child with
 * setChildIndex before calling animate, and supplies apply and reset.
 */
package pl.zallavan.categoryfilters;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import pl.zallavan.utils.ButtonBar;

public abstract class BaseFilterPanel {

    protected ViewAnimator animator;

    protected Activity activity;

    private int childIndex;
    protected FilterAttribute attribute;
    protected Filter filterState;

    protected FilterHeaderView callback;
    protected ButtonBar buttonState;

    public BaseFilterPanel(Activity activity, ViewAnimator animator,
                           FilterAttribute attr,
                           Filter filterState,
                           FilterHeaderView listener,
                           ButtonBar btnBar) {
        this.animator = animator;

        attribute = attr;
        callback = listener;
        buttonState = btnBar;
        this.filterState = filterState;
        // Each panel starts with the plain right colors; a subclass's refreshState switches them
        // when edits differ from filterState.
        btnBar.setRightColorsAlt(false);

        this.activity = activity;
    }

    /**
     * Chooses which animator child animate shows; subclasses call it in their animate override
     * before delegating here.
     */
    protected final void setChildIndex(int index) {
        childIndex = index;
    }

    public abstract void apply();

    public abstract void reset();

    /**
     * Showing switches to the chosen child and slides in; hiding slides out and sets GONE without
     * changing the displayed child.
     */
    public void animate(boolean show) {
        if (show) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
            animator.setDisplayedChild(childIndex);
            animator.startAnimation(animation);
            animator.setVisibility(View.VISIBLE);
        } else {
            Animation animation =
                    AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
            animator.startAnimation(animation);
            animator.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the animator's own visibility, so it is true whichever child is displayed.
     */
    public final boolean isVisible() {
        return animator.getVisibility() == View.VISIBLE;
    }
}
