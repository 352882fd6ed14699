/*
 * Click listener that dismisses its given dialog whenever the view it is attached to is clicked.
 */
package pl.zallavan.utils;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
