/*
 * Handles the update dialog's OK button. It records the checkbox choice exactly as
 * UpdateCancelClick does: the version when checked, an empty string when not. It then opens the
 * link with an ACTION_VIEW intent and dismisses the dialog.
 */
package pl.zallavan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

final class UpdateOkClick implements View.OnClickListener {

    final UpdateDialog dialog;
    final CheckBox checkBox;
    final String version;
    final String link;

    UpdateOkClick(UpdateDialog dialog, CheckBox checkBox, String version, String link) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.version = version;
        this.link = link;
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

        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(link));
        // Any failure to start the viewer, such as no app handling the link, is swallowed so the
        // dialog is still dismissed.
        try {
            dialog.getActivity().startActivity(intent);
        } catch (Exception e) {
        }
        dialog.dismiss();
    }
}
