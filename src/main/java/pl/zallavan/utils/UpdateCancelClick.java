/*
 * Handles the update dialog's cancel button. If the checkbox is checked, it saves the shown
 * version under latestUpdateShown in generalPreferences. Otherwise it saves an empty string. Then
 * it dismisses the dialog.
 */
package pl.zallavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

final class UpdateCancelClick implements View.OnClickListener {

    final UpdateDialog dialog;
    final CheckBox checkBox;
    final String version;

    UpdateCancelClick(UpdateDialog dialog, CheckBox checkBox, String version) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.version = version;
    }

    @Override
    public final void onClick(View v) {
        String newPref = version;
        if (!checkBox.isChecked()) {
            newPref = "";
        }
        final SharedPreferences.Editor editor = dialog.getActivity().getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).edit();
        try {
            editor.putString("latestUpdateShown", newPref);
        } catch (Exception e) {
        }
        // commit writes synchronously and runs even if putString threw.
        editor.commit();
        dialog.dismiss();
    }
}
