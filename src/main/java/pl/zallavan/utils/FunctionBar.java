/*
 * Drives a three-slot bar (left, middle, right), where each slot is a clickable layout holding an
 * icon and, in some layouts, a label. The constructor looks up every view once. bind or
 * setFunctions then fills the slots through applyFunction and wires clicks to a
 * FunctionBarListener through LeftFunctionClick, MiddleFunctionClick and RightFunctionClick. A
 * slot whose image resource is 0 is hidden entirely, so the icons decide which slots show. Slot
 * layouts and icons are used without null checks, while label views may be absent.
 */
package pl.zallavan.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

public final class FunctionBar {

    /**
     * Used only to load the Roboto typeface for labels.
     */
    private Context context;

    private LinearLayout buttonBar;

    private View leftFunctionLayout;
    private View rightFunctionLayout;
    private View middleFunctionLayout;

    private TextView leftFunctionText;
    private TextView rightFunctionText;
    private TextView middleFunctionText;

    private ImageView leftFunctionImage;
    private ImageView rightFunctionImage;
    private ImageView middleFunctionImage;

    /**
     * Kept by bind and setFunctions. Clicks go through the listener captured in each click object
     * instead.
     */
    private FunctionBarListener listener;

    public FunctionBar(final View view, final Context context) {
        this.context = context;

        buttonBar = (LinearLayout) view.findViewById(R.id.imageButtonBar);

        leftFunctionLayout = view.findViewById(R.id.leftFunctionLayout);
        middleFunctionLayout = view.findViewById(R.id.middleFunctionLayout);
        rightFunctionLayout = view.findViewById(R.id.rightFunctionLayout);

        leftFunctionText = (TextView) view.findViewById(R.id.leftFunctionText);
        middleFunctionText = (TextView) view.findViewById(R.id.middleFunctionText);
        rightFunctionText = (TextView) view.findViewById(R.id.rightFunctionText);

        leftFunctionImage = (ImageView) view.findViewById(R.id.leftFunctionImage);
        middleFunctionImage = (ImageView) view.findViewById(R.id.middleFunctionImage);
        rightFunctionImage = (ImageView) view.findViewById(R.id.rightFunctionImage);
    }

    /**
     * Shows the three default icons without labels, then wires clicks. With a null listener, the
     * click handlers are removed.
     */
    public final void bind(FunctionBarListener listener) {
        this.listener = listener;
        setLeftFunction(R.drawable.icon_facebook, 0);
        setMiddleFunction(R.drawable.icon_clipboardbar, 0);
        setRightFunction(R.drawable.sort_button, 0);
        setClickListener(listener);
    }

    /**
     * Each slot follows applyFunction. For example, setFunctions(icon, 0, 0, 0, icon, label, l)
     * shows the left icon alone, hides the middle slot and shows the right icon with its label.
     */
    public final void setFunctions(int leftImage, int leftText, int middleImage, int middleText, int rightImage, int rightText, FunctionBarListener listener) {
        this.listener = listener;
        setLeftFunction(leftImage, leftText);
        setMiddleFunction(middleImage, middleText);
        setRightFunction(rightImage, rightText);
        setClickListener(listener);
    }

    /**
     * Hides the right slot, since image 0 sets its layout to GONE. Its click listener stays
     * attached.
     */
    public final void clearRightFunction() {
        setRightFunction(0, 0);
    }

    private void setLeftFunction(int imageRes, int textRes) {
        applyFunction(leftFunctionLayout, leftFunctionImage, imageRes, leftFunctionText, textRes);
    }

    public final void setRightFunction(int imageRes, int textRes) {
        applyFunction(rightFunctionLayout, rightFunctionImage, imageRes, rightFunctionText, textRes);
    }

    public final void setMiddleFunction(int imageRes, int textRes) {
        applyFunction(middleFunctionLayout, middleFunctionImage, imageRes, middleFunctionText, textRes);
    }

    /**
     * Layout, icon and label (where the bar has one) change together, so the slot's parts always
     * share one enabled state.
     */
    public final void setLeftEnabled(boolean enabled) {
        leftFunctionLayout.setEnabled(enabled);
        leftFunctionImage.setEnabled(enabled);
        if (leftFunctionText != null) leftFunctionText.setEnabled(enabled);
    }

    /**
     * Same rule as setLeftEnabled: a missing label is skipped.
     */
    public final void setMiddleEnabled(boolean enabled) {
        middleFunctionLayout.setEnabled(enabled);
        middleFunctionImage.setEnabled(enabled);
        if (middleFunctionText != null) middleFunctionText.setEnabled(enabled);
    }

    public final void setRightEnabled(boolean enabled) {
        rightFunctionLayout.setEnabled(enabled);
        rightFunctionImage.setEnabled(enabled);
        if (rightFunctionText != null) rightFunctionText.setEnabled(enabled);
    }

    /**
     * The label typeface is reset on every call, before any visibility change.
     */
    private void applyFunction(View view, ImageView imageView, int imageRes, TextView textView, int textRes) {
        if (textView != null) textView.setTypeface(Fonts.getRoboto(context));

        // Image 0 hides the whole slot and leaves the icon and label views as they were.
        if (imageRes != 0) {
            view.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageRes);

            if (textRes != 0) {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    // The label is lowercased with the default locale, so a string "Share" shows
                    // as "share".
                    textView.setText(textView.getContext().getString(textRes).toLowerCase());
                }
            } else {
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces all three handlers. A null listener clears them instead of installing
     * no-op handlers.
     */
    public final void setClickListener(final FunctionBarListener listener) {
        if (listener != null) {
            leftFunctionLayout.setOnClickListener(new LeftFunctionClick(this, listener));
            middleFunctionLayout.setOnClickListener(new MiddleFunctionClick(this, listener));
            rightFunctionLayout.setOnClickListener(new RightFunctionClick(this, listener));
        } else {
            leftFunctionLayout.setOnClickListener(null);
            middleFunctionLayout.setOnClickListener(null);
            rightFunctionLayout.setOnClickListener(null);
        }
    }

    /**
     * Shows or hides the whole bar container without touching the state of any slot.
     */
    public final void setBarVisible(boolean visible) {
        buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
