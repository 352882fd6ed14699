/*
 * Launches the React Native root component and, through a custom delegate, starts Crashlytics,
 * sets WebView remote debugging from the build's debug flag and passes build-time URLs and mode to
 * the JavaScript app as launch props.
 */
package online.jaldano.arukereso;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "ArukeresoReactApp";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ActivityDelegate(this, getMainComponentName());
    }

    public static class ActivityDelegate extends ReactActivityDelegate {

        /**
         * Stays null until onCreate runs, so getLaunchOptions returns null if called earlier.
         */
        private Bundle initialProps = null;

        @Nullable
        private final Activity activity;

        public ActivityDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Runs before super.onCreate, so Crashlytics is active before the React app loads.
            Fabric.with(this.activity, new Crashlytics());
            this.initialProps = new Bundle();
            // DEBUG is false in this build, so WebView contents cannot be inspected remotely.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
            this.initialProps.putString("baseUrl", BuildConfig.BASE_URL);
            this.initialProps.putString("aboutAppUrl", BuildConfig.ABOUT_APP_URL);
            this.initialProps.putString("ratingUrl", BuildConfig.RECOMMEND_US_LINK);
            this.initialProps.putString("mode", BuildConfig.MODE);
            // The base onCreate loads the app using getLaunchOptions, so the props must be filled
            // before this call.
            super.onCreate(savedInstanceState);
        }

        @Override
        protected Bundle getLaunchOptions() {
            return this.initialProps;
        }
    }
}
