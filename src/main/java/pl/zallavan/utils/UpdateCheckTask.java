/*
 * Runs the version request on a background thread, then, back on the main thread, shows the update
 * dialog for the first listed version when the app's version check allows it. doInBackground
 * catches any exception from the request and still returns whatever the request holds. A failed
 * request therefore reaches onPostExecute as null or as an empty list, and it returns without a
 * dialog. It also returns when the activity is already finishing.
 */
package pl.zallavan.utils;

import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import pl.ixdavia.common.AppUtil;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.AppVersionRequest;

/**
 * The main screen's update check: asks the server for the app versions (AppVersionRequest caches
 * the answer for About) and shows UpdateDialog for the newest one when shouldShowUpdate allows it.
 * A failed request shows nothing.
 */
public final class UpdateCheckTask extends AsyncTask<Void, Void, ChangelogModule> {

    private final FragmentActivity activity;
    private final String link;

    /** link: where the dialog's OK sends the user for the download. */
    public UpdateCheckTask(FragmentActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    protected ChangelogModule doInBackground(Void... params) {
        AppVersionRequest request = new AppVersionRequest(MainMenuActivity.getCountryConfig(activity), activity,
                AppUtil.getVersionName(activity), Build.MODEL);
        try {
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after an exception, so the value can be null or have no versions;
        // onPostExecute checks both cases.
        return request.getAppVersions();
    }

    @Override
    protected void onPostExecute(ChangelogModule module) {
        if (module == null || module.getVersions() == null || module.getVersions().isEmpty() || activity.isFinishing()) {
            return;
        }
        // Index 0 is treated as the newest version, so the check depends on the order in which the
        // server lists its versions.
        ChangelogVersion newest = module.getVersions().get(0);
        if (AppUtils.shouldShowUpdate(activity, newest.getVersion(), AppUtil.getVersionName(activity))) {
            UpdateDialog.create(newest, link).show(activity.getSupportFragmentManager(), "update");
        }
    }
}
