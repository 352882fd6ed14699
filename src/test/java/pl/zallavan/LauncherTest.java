/*
 * Checks the launcher's wiring by clicking each control and reading the next activity Robolectric
 * recorded as started. The search field opens the search screen, and the barcode button starts
 * CaptureActivity for a result. Each sidebar button opens its own screen.
 */
package pl.zallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.pazaruvaj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.ixdavia.common.camera.CaptureActivity;
import pl.zallavan.categories.CategoriesActivity;
import pl.zallavan.clipboard.ClipboardList;
import pl.zallavan.guide.GuideActivity;
import pl.zallavan.history.HistoryActivity;
import pl.zallavan.products.BestsellersActivity;
import pl.zallavan.search.SearchActivity;

/** The launcher starts and offers search, the scan and the sidebar's destinations. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsSearchScanAndDestinations() {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        assertTrue(main.findViewById(R.id.searchEditText) instanceof EditText);

        main.findViewById(R.id.searchEditText).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.mainBarcodeButton).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is requested with request code 1, the code its result comes back under.
        assertEquals(1, scan.requestCode);

        int[] buttons = { R.id.mainCategoriesButton, R.id.mainClipboardButton, R.id.mainHistoryButton,
                R.id.mainBestsellersButton, R.id.mainAboutButton, R.id.mainGuideButton };
        Class<?>[] screens = { CategoriesActivity.class, ClipboardList.class, HistoryActivity.class,
                BestsellersActivity.class, ZallavanAboutActivity.class, GuideActivity.class };
        // The two arrays are matched by index, and each click is checked against the next started
        // activity, so both arrays must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            View button = main.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
