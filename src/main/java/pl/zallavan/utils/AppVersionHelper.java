/*
 * Appends the app's version name to a string, so "Scanner" becomes "Scanner v.1.2" for a version
 * name of 1.2. The name is read from the package manager on every call. If the package is not
 * found, it falls back to an empty string and the text ends in " v.".
 */
package pl.zallavan.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionHelper {

    private static final String TAG = AppVersionHelper.class.getSimpleName();

    private final Context mContext;

    public AppVersionHelper(final Context context) {
        mContext = context;
    }

    public final String withVersion(final String text) {
        return new StringBuilder()
                .append(text)
                .append(" v.")
                .append(getVersionName())
                .toString();
    }

    private Object getVersionName() {
        String versionName = "";
        try {
            versionName = String.valueOf(mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

}
