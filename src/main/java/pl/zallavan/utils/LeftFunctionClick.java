package pl.zallavan.utils;

import android.view.View;

/**
 * Forwards left-slot clicks to onLeftFunctionClick. FunctionBar only builds this with a non-null
 * listener.
 */
final class LeftFunctionClick implements View.OnClickListener {

    final FunctionBar bar;
    final FunctionBarListener listener;

    LeftFunctionClick(FunctionBar bar, FunctionBarListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.onLeftFunctionClick();
    }

}
