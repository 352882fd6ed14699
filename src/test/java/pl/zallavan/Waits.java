/*
 * Three polling loops, each at most 200 rounds of 50 ms, about 10 s. waitFor sleeps and also
 * advances the looper clock, waitUntil runs only tasks already due, and waitForUpdateDialog
 * returns null instead of failing when time runs out.
 */
package pl.zallavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work: runs the main looper until a condition holds, 10 s at most. */
public final class Waits {

    /** Advances the main looper's clock 50 ms a round, so delayed posts run too. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The real sleep gives background threads time to answer; idleFor moves the paused
        // looper's clock, so posts delayed up to 50 ms run each round.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs only what is due on the main looper each round. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The looper runs before each check, so a result posted to the main thread is seen in the
        // same round; an exception from call ends the wait at once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The main screen's update check has answered and its dialog is up (null after 10 s). Tests that read
     * the latest dialog wait for it first, so the update dialog is not the one they read.
     */
    public static DialogFragment waitForUpdateDialog(FragmentActivity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Idles before looking up the fragment, since the dialog is committed by a posted
            // transaction.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update");
            if (dialog != null) return dialog;
            Thread.sleep(50);
        }
        return null;
    }
}
