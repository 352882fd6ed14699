package pl.zallavan.utils;

import android.view.View;

/**
 * Dismisses the dialog it was built with, whichever view was clicked.
 */
final class DismissClickListener implements View.OnClickListener {

    final Category dialog;

    DismissClickListener(Category dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
