/*
 * Uncaught-exception handler that logs the thread name and package, then delegates to the earlier
 * default.
 */
package pl.zallavan;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception and hands it on to the handler that was the default before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context mContext;
    /**
     * Captured at construction, so this handler must be built before it is installed as the
     * default; otherwise it would delegate to itself.
     */
    private final Thread.UncaughtExceptionHandler mPrevious = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName() + " (" + mContext.getPackageName() + ")", ex);
        // With no earlier handler, the exception is only logged.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
