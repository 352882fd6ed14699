/*
 * Single-method callback that hands an Activity to onActivityReady.
 */
package pl.zallavan.utils;

import android.app.Activity;

public interface ActivityCallback {
    void onActivityReady(Activity activity);
}
