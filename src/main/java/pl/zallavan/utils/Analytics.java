/*
 * Records analytics hits as text lines in a shared list instead of sending them. Each track method
 * appends one formatted line, dispatchTracker stores the list size as the sent count, and
 * initTracker fills trackerId once from the country config. The list is synchronized so that
 * worker-thread and UI-thread calls can append at the same time.
 */
package pl.zallavan.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.zallavan.MainMenuActivity;
import pl.zallavan.shops.ShopInfo;

/**
 * A tracker that only records: there is no analytics service here. Each hit is one line in hits,
 * which tests read; dispatchTracker marks how many have been sent.
 */
public final class Analytics {

    public static final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    public static String trackerId;
    public static int dispatched;

    /** Makes sure the tracker exists, with the country's analytics id. Called before every hit. */
    public static synchronized void initTracker() {
        // trackerId stays null until the country config exists; once it is set it is never
        // replaced, so later calls return at once.
        if (trackerId == null && MainMenuActivity.countryConfig != null) {
            trackerId = MainMenuActivity.countryConfig.getAnalyticsId();
        }
    }

    public static void dispatchTracker() {
        dispatched = hits.size();
    }

    public static void trackPageView(Context context, String path) {
        hits.add("view " + path);
    }

    /** Called from worker threads too. */
    public static void trackEvent(Context context, String category, String action, String label, long value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public static void trackShopClick(Activity activity, ShopInfo shop, long productId) {
        hits.add("shop " + shop.getId() + "/" + productId);
    }
}
