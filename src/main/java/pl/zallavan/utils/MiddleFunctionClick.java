package pl.zallavan.utils;

import android.view.View;

/**
 * Forwards middle-slot clicks to onMiddleFunctionClick. FunctionBar only builds this with a
 * non-null listener.
 */
final class MiddleFunctionClick implements View.OnClickListener {

    final FunctionBar bar;
    final FunctionBarListener listener;

    MiddleFunctionClick(FunctionBar bar, FunctionBarListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.onMiddleFunctionClick();
    }

}
