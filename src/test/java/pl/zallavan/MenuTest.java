/*
 * Drives the sidebar, the language row, the About screen, the main screen's update dialog, the
 * guide pager and the React host activity under Robolectric, against the local API server started
 * once for the class. The helpers read back which activities a screen started, find the
 * SlidingMenu on the decor view, and fire the ClickableSpans inside a TextView's text. Several
 * checks run the main looper with idle() between an action and its assertion, because menu rows
 * and language changes post their work instead of starting screens at once.
 */
package pl.zallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.zallavan.Waits.waitForUpdateDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import pl.zallavan.api.AppVersionRequest;
import pl.zallavan.guide.GuideActivity;
import pl.zallavan.menu.LanguageUtils;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.products.ProductStore;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.UiUtils;

/** The sidebar, the language row, About, the update check at start, the guide and the React screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Runs once before any test, so the update check and AppVersionRequest calls below always have
     * a server to answer them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Class names of the activities activity started, in start order. */
    private static List<String> started(Activity activity) {
        // Each getNextStartedActivity call removes and returns the most recent start, so inserting
        // at index 0 rebuilds start order; the loop drains the queue, so a later call sees only
        // newer starts.
        List<String> names = new ArrayList<String>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            names.add(0, i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        return names;
    }

    private static SlidingMenu menuOf(Activity activity) {
        // The SlidingMenu sits as the decor view's first child; on an activity without one the
        // cast throws ClassCastException.
        return (SlidingMenu) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
    }

    private static ZallavanAboutActivity about() {
        return Robolectric.setupActivity(ZallavanAboutActivity.class);
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    private static void clickSpan(Activity activity, int id, int index) {
        TextView view = (TextView) activity.findViewById(id);
        Spanned text = (Spanned) view.getText();
        // The index counts spans in the order getSpans returns them; asking past the last span
        // throws ArrayIndexOutOfBoundsException.
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view);
    }

    @Test
    public void sidebarRowsOpenTheirScreensAfterTheMenuHasClosed() {
        // Targets follow the first six sidebar rows in order; the seventh row, index 6, is the
        // language row and opens no screen.
        String[] targets = { "pl.zallavan.categories.CategoriesActivity", "pl.zallavan.clipboard.ClipboardList",
                "pl.zallavan.history.HistoryActivity", "pl.zallavan.products.BestsellersActivity",
                ZallavanAboutActivity.class.getName(), GuideActivity.class.getName() };
        for (int row = 0; row < targets.length; row++) {
            // A fresh About activity for every row, because each click finishes the activity it
            // came from.
            ZallavanAboutActivity activity = about();
            menuOf(activity).toggle();
            assertTrue(menuOf(activity).isMenuShowing());
            ListView list = (ListView) activity.findViewById(R.id.sidebar_menu_list);
            assertEquals(7, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            // The menu closes immediately, but the screen is only started from the close callback,
            // which is posted, so nothing is started before idle().
            assertFalse(menuOf(activity).isMenuShowing());
            assertEquals(Arrays.asList(), started(activity)); // nothing until onClosed has run
            idle();
            // peek leaves the queue intact; the newest intent is the target, which must carry
            // ACTIVITY_RAN_FROM_MENU as 1 (0 would mean the extra is missing).
            assertEquals(1, shadowOf(activity).peekNextStartedActivity().getIntExtra(ZallavanSlidingMenu.ACTIVITY_RAN_FROM_MENU, 0));
            // Each row first starts the main menu and then its target, and finishes the current
            // activity.
            assertEquals(Arrays.asList(MainMenuActivity.class.getName(), targets[row]), started(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void sidebarTitleSearchAndBarcode() {
        ZallavanAboutActivity activity = about();
        menuOf(activity).toggle();
        activity.findViewById(R.id.sidebar_title).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly CLEAR_TOP plus NEW_TASK; any extra flag fails the
        // comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());

        // Unlike the list rows, the search field starts its screen and closes the menu without
        // waiting for the looper.
        activity.findViewById(R.id.searchText).performClick();
        assertEquals(Arrays.asList("pl.zallavan.search.SearchActivity"), started(activity));
        assertFalse(menuOf(activity).isMenuShowing());

        menuOf(activity).toggle();
        activity.findViewById(R.id.searchBarcodeButton).performClick();
        // The barcode button starts the scanner for a result with request code 1, closing the menu
        // first.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, scan.requestCode);
        assertEquals("pl.ixdavia.common.camera.CaptureActivity", scan.intent.getComponent().getClassName());
        assertFalse(menuOf(activity).isMenuShowing());
        // A result with no data intent must make the activity show an alert dialog.
        shadowOf(activity).receiveResult(scan.intent, 13, null); // the scanner's "enter manually"
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(activity).clickMenuItem(R.id.sidebar_menu_item); // the action-bar toggle opens and closes it
        assertTrue(menuOf(activity).isMenuShowing());
        shadowOf(activity).clickMenuItem(R.id.sidebar_menu_item);
        assertFalse(menuOf(activity).isMenuShowing());
    }

    @Test
    public void languageRowSavesTheChoiceAndRestartsTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Resets to the default language so the row's enabled state at the start is known.
        LanguageUtils.setDefaultLanguage(context);
        // Saved under the default language; the last lines prove the store keeps one list per
        // language.
        ProductStore.addProduct(context, 7, "Kept in bg", null, null, 1, 2, 0, 0, null, "history");
        ZallavanAboutActivity activity = about();
        menuOf(activity).toggle();
        ListView list = (ListView) activity.findViewById(R.id.sidebar_menu_list);
        // Index 6 is the language row built with the list as parent.
        View row = list.getAdapter().getView(6, null, list);
        assertTrue(row.findViewById(R.id.langCz).isEnabled()); // any language but cz shows sk as the chosen one
        assertFalse(row.findViewById(R.id.langSk).isEnabled());
        row.findViewById(R.id.langCz).performClick();
        // The language switch is applied by a posted task, so the looper must run before the saved
        // value is read.
        idle();
        assertEquals("cz", LanguageUtils.getLanguage(activity));
        // The switch restarts only the main menu.
        assertEquals(Arrays.asList(MainMenuActivity.class.getName()), started(activity));
        // A freshly built row reflects the saved choice: the cz button is disabled and its label
        // drawn white.
        View again = list.getAdapter().getView(6, null, list);
        assertFalse(again.findViewById(R.id.langCz).isEnabled());
        assertEquals(activity.getResources().getColor(android.R.color.white), ((TextView) again.findViewById(R.id.txtCz)).getCurrentTextColor());
        assertEquals(0, ProductStore.getProductIds(activity, "history").length); // the bg rows stay under "bg"
        // Switching back to bg makes product 7 reappear, so nothing was lost when the language
        // changed.
        LanguageUtils.saveLanguage(activity, "bg");
        assertEquals(7, ProductStore.getProductIds(activity, "history")[0]);
    }

    @Test
    public void aboutShowsItsLinksAndTheUpdateLine() throws Exception {
        // Runs synchronously and caches the server's version list, which the About screen reads
        // when it builds its update line.
        new AppVersionRequest(null, RuntimeEnvironment.getApplication(), "1.0", "test").execute(); // caches the server's versions
        ZallavanAboutActivity activity = about();
        // Opening About records a view hit in Analytics.hits.
        assertTrue(Analytics.hits.contains("view /Android_About"));
        assertEquals(activity.getString(R.string.app_name) + " v.1.0", text(activity.getWindow().getDecorView(), R.id.appName).toString());
        TextView update = (TextView) activity.findViewById(R.id.updateInfo);
        assertEquals(View.VISIBLE, update.getVisibility());
        // The server's newest version 2.1.0 appears in the update line, padded by spaces on both
        // sides.
        assertTrue(update.getText().toString().contains(" 2.1.0 "));

        clickSpan(activity, R.id.updateInfo, 0); // VersionSpan: the download link
        assertEquals("market://details?id=com.pazaruvaj", shadowOf(activity).getNextStartedActivity().getDataString());
        clickSpan(activity, R.id.updateInfo, 1); // ChangelogSpan: the update dialog
        // The dialog is added by a fragment transaction, so it exists only after the looper has
        // run.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update");
        assertTrue(text(dialog.getView(), R.id.updateInfo).toString().contains("2.1.0"));
        // The improvements list is drawn from the cached changelog, one bullet line per entry.
        assertEquals("◦ Faster search\n", text(dialog.getView(), R.id.improvements).toString());

        activity.findViewById(R.id.rateMeButton).performClick();
        assertEquals("market://details?id=com.pazaruvaj", shadowOf(activity).getNextStartedActivity().getDataString());
        clickSpan(activity, R.id.rules, 0);
        assertEquals(activity.getString(R.string.rulesUrl), shadowOf(activity).getNextStartedActivity().getDataString());
        clickSpan(activity, R.id.support, 0);
        // The support link starts a chooser; the mail intent is wrapped in its EXTRA_INTENT, and
        // the address is the data URI's scheme-specific part.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.supportMailUrl), mail.getData().getSchemeSpecificPart());

        clickSpan(activity, R.id.usedLibraries, 0);
        Intent libraries = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsedLibrariesActivity.class.getName(), libraries.getComponent().getClassName());
        // Built from the same intent About sent, so any extras it carries reach the libraries
        // screen; the list shows 7 entries.
        UsedLibrariesActivity list = Robolectric.buildActivity(UsedLibrariesActivity.class, libraries).setup().get();
        assertEquals(7, ((ListView) list.findViewById(R.id.librariesList)).getAdapter().getCount());
    }

    @Test
    public void aboutWithoutOrWithBrokenCacheHasNoUpdateLine() {
        // With nothing cached, the update line is hidden.
        assertEquals(View.GONE, about().findViewById(R.id.updateInfo).getVisibility());
        // An unparseable cache also hides the line rather than crashing the screen.
        UiUtils.saveAppVersions(about(), "not json");
        assertEquals(View.GONE, about().findViewById(R.id.updateInfo).getVisibility());
    }

    @Test
    public void mainScreenShowsTheUpdateDialogUntilSkipped() throws Exception {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        // The main screen runs its update check in the background; the wait polls up to about 10 s
        // and yields null if no dialog appeared.
        DialogFragment dialog = waitForUpdateDialog(main);
        assertNotNull(dialog);
        // The same check stores the raw versions JSON for later screens.
        assertNotNull(UiUtils.readCachedVersionsJson(main));
        View view = dialog.getView();
        assertEquals(main.getString(R.string.newVersionAvailable, "2.1.0"), text(view, R.id.updateInfo).toString());
        assertEquals("◦ Filters for every category\n", text(view, R.id.features).toString());
        assertEquals("◦ Wrong prices in the widget\n", text(view, R.id.fixes).toString());
        CheckBox skip = (CheckBox) view.findViewById(R.id.doNotShowAgain);
        assertFalse(skip.isChecked());
        // Ticking do-not-show-again and pressing OK both opens the store page and stores the shown
        // version 2.1.0 under latestUpdateShown.
        skip.setChecked(true);
        view.findViewById(R.id.appUpOK).performClick();
        assertEquals("market://details?id=com.pazaruvaj", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("2.1.0", main.getSharedPreferences("generalPreferences", 0).getString("latestUpdateShown", null));

        MainMenuActivity again = Robolectric.setupActivity(MainMenuActivity.class);
        // A fixed sleep is used because a polling wait cannot prove that a dialog never appears;
        // the stored version must suppress it.
        Thread.sleep(1500); // the check has answered by now
        idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("update"));
    }

    @Test
    public void guidePagesWithItsButtons() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.galleryPager);
        // Six pages; on page 0 the left button reads skip.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(guide.getString(R.string.skip), text(guide.getWindow().getDecorView(), R.id.leftButton).toString());
        // Each right click advances one page, from 1 to 5.
        for (int page = 1; page < 6; page++) {
            guide.findViewById(R.id.rightButton).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page the right button reads startUsing; a left click goes back to page 4 and
        // the buttons return to next and prev.
        assertEquals(guide.getString(R.string.startUsing), text(guide.getWindow().getDecorView(), R.id.rightButton).toString());
        guide.findViewById(R.id.leftButton).performClick();
        assertEquals(guide.getString(R.string.next), text(guide.getWindow().getDecorView(), R.id.rightButton).toString());
        assertEquals(guide.getString(R.string.prev), text(guide.getWindow().getDecorView(), R.id.leftButton).toString());
        // The first click reaches page 5 again and the second finishes the guide.
        guide.findViewById(R.id.rightButton).performClick();
        guide.findViewById(R.id.rightButton).performClick();
        assertTrue(guide.isFinishing());

        GuideActivity skipped = Robolectric.setupActivity(GuideActivity.class);
        // Skipping from the first page finishes the guide at once.
        skipped.findViewById(R.id.leftButton).performClick();
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void reactScreenShowsItsLaunchOptions() {
        Activity react = Robolectric.setupActivity(online.jaldano.arukereso.MainActivity.class);
        // The React host shows its launch options as a single TextView, the module name on the
        // first line and then one key=value line per option in the asserted order.
        String shown = ((TextView) ((ViewGroup) react.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertEquals("ArukeresoReactApp\naboutAppUrl=/static/mobil_app_about.html\nbaseUrl=shop.example\nmode=test"
                + "\nratingUrl=market://details?id=com.example.shop", shown);
    }
}
