package pl.zallavan.utils;

import android.view.View;

/**
 * Forwards right-slot clicks to onRightFunctionClick. FunctionBar only builds this with a non-null
 * listener.
 */
final class RightFunctionClick implements View.OnClickListener {

    final FunctionBar bar;
    final FunctionBarListener listener;

    RightFunctionClick(FunctionBar bar, FunctionBarListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.onRightFunctionClick();
    }

}
