/*
 * Shows one changelog version as an update prompt, with features, improvements and fixes in
 * separate sections, a do-not-show-again checkbox and two buttons. create sorts the version's
 * items into three string lists and stores them, with the version and link, in the fragment
 * arguments. onCreateView builds the view from those arguments alone. Both buttons write the
 * checkbox choice to preferences through UpdateCancelClick and UpdateOkClick, and the OK button
 * also opens the link. show adds the fragment with a commit that allows state loss.
 */
package pl.zallavan.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.List;

import pl.ixdavia.common.AppUtil;

public class UpdateDialog extends DialogFragment {

    private final static String TAG = UpdateDialog.class.getSimpleName();

    /** The dialog for one changelog version, its changes sorted into the three sections. */
    public static UpdateDialog create(ChangelogVersion version, String link) {
        ArrayList<String> features = new ArrayList<String>(), improvements = new ArrayList<String>(), fixes = new ArrayList<String>();
        // FIX items go to fixes, IMPROVEMENT items to improvements, and everything else, FEATURE
        // included, to features. Within each list the changelog order is kept.
        for (ChangelogItem item : version.getChanges()) {
            (item.getType() == ChangeType.FIX ? fixes : item.getType() == ChangeType.IMPROVEMENT ? improvements : features).add(item.getValue());
        }
        // Everything the view needs lives in the arguments, so onCreateView works only for a
        // dialog built here.
        Bundle args = new Bundle();
        args.putString("newVersion", version.getVersion());
        args.putSerializable("features", features);
        args.putSerializable("improvements", improvements);
        args.putSerializable("fixes", fixes);
        args.putString("link", link);
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Adds nothing to outState and does not call the superclass implementation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();
        final String newVersion = bundle.getString("newVersion");
        // These casts are unchecked. They hold because create stores ArrayList<String> values
        // under these keys.
        final List<String> features = (List<String>) bundle.getSerializable("features");
        final List<String> improvements = (List<String>) bundle.getSerializable("improvements");
        final List<String> fixes = (List<String>) bundle.getSerializable("fixes");
        final String link = bundle.getString("link");

        View v = inflater.inflate(R.layout.application_update_dialog, null);
        // Removes the dialog title. This must run before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView infoTextView = (TextView) v.findViewById(R.id.updateInfo);
        // The version is formatted into the newVersionAvailable string.
        String info = String.format(getActivity().getString(R.string.newVersionAvailable), newVersion);
        infoTextView.setText(info);

        TextView featuresHeader = (TextView) v.findViewById(R.id.featuresHeader);
        TextView featuresTextView = (TextView) v.findViewById(R.id.features);
        TextView improvementsHeader = (TextView) v.findViewById(R.id.improvementsHeader);
        TextView improvementsTextView = (TextView) v.findViewById(R.id.improvements);
        TextView fixesHeader = (TextView) v.findViewById(R.id.fixesHeader);
        TextView fixesTextView = (TextView) v.findViewById(R.id.fixes);

        Button ok = (Button) v.findViewById(R.id.appUpOK);
        Button cancel = (Button) v.findViewById(R.id.appUpCancel);

        final CheckBox doNotShowAgain = (CheckBox) v.findViewById(R.id.doNotShowAgain);
        // Starts checked when AppUtils.shouldShowUpdate returns false for this version and the
        // installed version name.
        doNotShowAgain.setChecked(!AppUtils.shouldShowUpdate(getActivity(), newVersion, AppUtil.getVersionName(getActivity())));

        StringBuilder sb = new StringBuilder();
        // A section is made visible only when it has items. An empty one keeps whatever visibility
        // the layout gives it.
        if (features.size() > 0) {
            featuresHeader.setVisibility(View.VISIBLE);
            featuresHeader.setText(R.string.newFeatures);

            featuresTextView.setVisibility(View.VISIBLE);
            for (int i = 0; i < features.size(); i++) {
                sb.append("◦ " + features.get(i) + "\n");
            }
            featuresTextView.setText(sb.toString());
        }

        // A fresh builder for each section keeps earlier lines out of the next section.
        sb = new StringBuilder();
        if (improvements.size() > 0) {
            improvementsHeader.setVisibility(View.VISIBLE);
            improvementsHeader.setText(R.string.newImprovements);

            improvementsTextView.setVisibility(View.VISIBLE);
            for (int i = 0; i < improvements.size(); i++) {
                sb.append("◦ " + improvements.get(i) + "\n");
            }
            improvementsTextView.setText(sb.toString());
        }

        sb = new StringBuilder();
        // For example, two fixes "A" and "B" render as "◦ A\n◦ B\n" under the fixes header.
        if (fixes.size() > 0) {
            fixesHeader.setVisibility(View.VISIBLE);
            fixesHeader.setText(R.string.newFixes);

            fixesTextView.setVisibility(View.VISIBLE);
            for (int i = 0; i < fixes.size(); i++) {
                sb.append("◦ " + fixes.get(i) + "\n");
            }
            fixesTextView.setText(sb.toString());
        }

        // Both listeners share the same checkbox and version, so either button records the same
        // preference.
        cancel.setOnClickListener(new UpdateCancelClick(this, doNotShowAgain, newVersion));
        ok.setOnClickListener(new UpdateOkClick(this, doNotShowAgain, newVersion, link));

        return v;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }
}
