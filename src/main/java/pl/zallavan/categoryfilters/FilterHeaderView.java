/*
 * Wraps the filter header views found in the fragment's content view: the layout, the label and
 * the clear button. It controls their text, their visibility and the clear button's slide
 * animation. setClearButton wires a Runnable to the button through FilterClearClickListener.
 * animateClearButton keeps the last requested state in filtersShown, so it animates only when that
 * state changes.
 */
package pl.zallavan.categoryfilters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.zallavan.utils.Fonts;

public final class FilterHeaderView {
    final CategoryFiltersFragment fragment;
    private LinearLayout headerLayout;
    private TextView labelView;
    private TextView clearButton;
    /**
     * This holds the last value passed to animateClearButton. It starts false, so the first call
     * with true slides the button in.
     */
    private boolean filtersShown;

    public FilterHeaderView(CategoryFiltersFragment categoryFiltersFragment, View contentView) {
        this.filtersShown = false;
        this.fragment = categoryFiltersFragment;
        this.headerLayout = (LinearLayout) contentView.findViewById(R.id.filtersHeaderLL);
        this.labelView = (TextView) contentView.findViewById(R.id.filtersLabel);
        this.clearButton = (TextView) contentView.findViewById(R.id.filtersClearButton);
        this.labelView.setTypeface(Fonts.getRobotoRegular(categoryFiltersFragment.mActivity));
    }

    public final void setLabel(String resourceText) {
        this.labelView.setText(resourceText);
    }

    public final void setClearButton(String resourceText, Runnable onClearRunnable) {
        this.clearButton.setText(resourceText);
        this.clearButton.setOnClickListener(new FilterClearClickListener(this, onClearRunnable));
    }

    public final void setVisible(boolean visible) {
        // GONE takes the header out of the layout entirely instead of leaving a blank gap.
        this.headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final boolean isVisible() {
        // Returns false when headerLayout is null, which happens if the view was not found in the
        // content view.
        return this.headerLayout != null && this.headerLayout.getVisibility() == View.VISIBLE;
    }

    public final void animateClearButton(boolean showButton) {
        Animation slideAnim;

        // Example: calls with true, true, false slide the button in once, then do nothing, then
        // slide it out. INVISIBLE keeps the button's space in the layout.
        if (showButton && !this.filtersShown) {
            slideAnim = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.slide_in_left);
            this.clearButton.startAnimation(slideAnim);
            this.clearButton.setVisibility(View.VISIBLE);
        } else if (!showButton && this.filtersShown) {
            slideAnim = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.slide_out_right);
            this.clearButton.startAnimation(slideAnim);
            this.clearButton.setVisibility(View.INVISIBLE);
        }
        // The value is stored even when nothing was animated, so the next call compares against
        // it.
        this.filtersShown = showButton;
    }
}
