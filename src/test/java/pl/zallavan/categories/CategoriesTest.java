/*
 * Robolectric tests that drive the categories screen, the bestsellers list and the simple product
 * list against the local API server, which starts once for the whole class. Category screens are
 * built through `categories()`, which keeps the newest controller in a static field so that a test
 * can later cycle that screen's lifecycle. Rows are read through `rows()`, picked through `tap()`
 * and awaited through `await()`. A level counts as loaded only when the expected labels are listed
 * and the animator shows its list. Started activities are checked through the shadow's intent
 * queue rather than launched.
 */
package pl.zallavan.categories;

import static pl.zallavan.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import apiserver.ApiServer;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductsByIdsTask;
import pl.zallavan.product.Product;
import pl.zallavan.product.ProductView;
import pl.zallavan.products.BestsellersActivity;
import pl.zallavan.products.ProductListingFragmentActivity;
import pl.zallavan.products.SimpleProductListActivity;
import pl.zallavan.search.SearchActivity;
import pl.zallavan.utils.UiUtils;

/** Categories, bestsellers and the simple product list, on the API server's data. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; every test needs the server up, and
        // `aLoadErrorOffersRetry` brings it back after stopping it.
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Called before each test for its effect on the application; the returned config is
        // discarded.
        MainMenuActivity.getCountryConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the labels the user would see: the `categoryName` text of each freshly built row, or
     * the item's string value when the row has no such view.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Footer rows are left out, so an adapter holding four items plus one footer yields four
        // labels; a null adapter yields an empty list, so waits on it keep polling.
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.categoryName);
            rows.add(name != null ? name.getText().toString() : String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    static void tap(ListView list, String name) {
        // The assertion message is the label itself, so a missing row fails with the name that was
        // looked for.
        int pos = rows(list).indexOf(name);
        assertTrue(name, pos >= 0);
        // Clicks through the list with a freshly built row view, its position and the adapter's id
        // for that position, as a real tap would.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /**
     * Two overloads are needed because the two Sherlock activity types share no supertype that
     * exposes `getSupportActionBar()`.
     */
    static String title(com.actionbarsherlock.app.SherlockActivity a) {
        return UiUtils.getActionBarTitle(a.getSupportActionBar());
    }

    static String title(com.actionbarsherlock.app.SherlockFragmentActivity a) {
        return UiUtils.getActionBarTitle(a.getSupportActionBar());
    }

    /**
     * Holds only the most recently built categories screen;
     * `adultCategoryAsksFirstAndRemembersTheAnswer` replaces it with its second screen.
     */
    static ActivityController<CategoriesActivity> controller;

    /** The categories screen with its top level loaded. */
    static CategoriesActivity categories(List<String> expected) throws InterruptedException {
        controller = Robolectric.buildActivity(CategoriesActivity.class).setup();
        CategoriesActivity a = controller.get();
        ListView list = (ListView) a.findViewById(R.id.categories);
        // Both conditions are required: the animator shows child 0 with the list, while child 1 is
        // shown during loading and child 2 on error, as `aLoadErrorOffersRetry` checks.
        waitFor(() -> rows(list).equals(expected) && a.viewAnimator.getDisplayedChild() == 0);
        return a;
    }

    /**
     * The order matters, because `rows()` results are compared with `List.equals` element by
     * element.
     */
    static final List<String> TOP = Arrays.asList("Electronics", "Home and garden", "Books", "Adult");

    static void await(CategoriesActivity a, List<String> rows) throws InterruptedException {
        ListView list = (ListView) a.findViewById(R.id.categories);
        // The same condition as in `categories()`, but for a screen that already exists, after a
        // tap, a back press or a lifecycle cycle.
        waitFor(() -> rows(list).equals(rows) && a.viewAnimator.getDisplayedChild() == 0);
    }

    @Test
    public void drillDownOpensALeafInTheListingAndBackGoesUp() throws Exception {
        Activity main = Robolectric.setupActivity(MainMenuActivity.class);
        main.findViewById(R.id.mainCategoriesButton).performClick(); // from the main screen
        // `getNextStartedActivity()` removes the intent from the queue; the test then builds its
        // own categories screen instead of launching this intent.
        assertEquals(CategoriesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        CategoriesActivity a = categories(TOP);
        ListView list = (ListView) a.findViewById(R.id.categories);
        tap(list, "Electronics");
        await(a, Arrays.asList("Smartphones", "Tablets", "Televisions", "Laptops"));
        assertEquals("Electronics", title(a));
        assertEquals("Electronics", a.getCurrentCategory().getName());

        // the sidebar search carries the current category
        TextView search = (TextView) a.findViewById(R.id.searchText);
        // The hint is `search_in_hint` formatted with the current category's name.
        assertEquals(String.format(a.getString(R.string.search_in_hint), "Electronics"), search.getText().toString());
        // The menu key opens the sidebar, and only then is the search field clicked.
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)); // the sidebar
        search.performClick();
        Intent searchIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals("Electronics", ((Category) searchIntent.getSerializableExtra("categoryToSearch")).getName());

        tap(list, "Laptops"); // a leaf without virtual categories
        // Opening a leaf is asynchronous, so the queue is polled with `peek`, which leaves the
        // intent in place for the `get` that follows.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent listing = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductListingFragmentActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("app://categoryListing?id=13&cname=Laptops", listing.getDataString());
        // Simulates coming back from the listing; the same sub-level must still be shown
        // afterwards.
        controller.pause().stop().restart().start().resume(); // back from the listing
        await(a, Arrays.asList("Smartphones", "Tablets", "Televisions", "Laptops"));

        // At a sub-level, back goes up one level and does not finish the screen, so the title and
        // current category return to the top-level state.
        a.onBackPressed();
        await(a, TOP);
        assertEquals(a.getString(R.string.catagories), title(a));
        assertNull(a.getCurrentCategory());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theDpadCentreKeyOpensTheSelectedRowOnce() throws Exception {
        CategoriesActivity a = categories(TOP);
        ListView list = (ListView) a.findViewById(R.id.categories);
        tap(list, "Books");
        await(a, Arrays.asList("Novels", "Comics"));
        // The list needs focus and a selected row before a D-pad key acts on it; a key-down and
        // key-up pair makes one press.
        list.requestFocus();
        list.setSelection(0); // Novels, whose one subcategory opens in the listing
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("app://categoryListing?id=311&cname=Classics", shadowOf(a).getNextStartedActivity().getDataString());
        // About one second of sleeping and idling gives any duplicate start time to appear; an
        // empty queue afterwards proves only one listing was started.
        for (int i = 0; i < 20; i++) { // and only once
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aLeafWithVirtualCategoriesShowsThemAndOpensOne() throws Exception {
        CategoriesActivity a = categories(TOP);
        ListView list = (ListView) a.findViewById(R.id.categories);
        tap(list, "Electronics");
        await(a, Arrays.asList("Smartphones", "Tablets", "Televisions", "Laptops"));
        tap(list, "Smartphones");
        // Only the presence of two labels is checked, so the test does not depend on the full list
        // of virtual categories.
        waitFor(() -> rows(list).contains("Apple") && a.viewAnimator.getDisplayedChild() == 0);
        assertTrue(rows(list).contains("Samsung"));
        tap(list, "Samsung");
        // Unlike a leaf category, tapping a virtual category starts the listing at once, so there
        // is no wait here.
        Intent listing = shadowOf(a).getNextStartedActivity();
        // The virtual listing URI carries an option id, a filter id, the parent category id and
        // the display name.
        assertEquals("app://virtualCategoryListing?optionId=1&filterId=101&parentId=11&cname=Samsung", listing.getDataString());
        a.onBackPressed(); // back to the level above
        await(a, Arrays.asList("Smartphones", "Tablets", "Televisions", "Laptops"));
    }

    @Test
    public void adultCategoryAsksFirstAndRemembersTheAnswer() throws Exception {
        CategoriesActivity a = categories(TOP);
        ListView list = (ListView) a.findViewById(R.id.categories);
        tap(list, "Adult");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no: stays on the top level
        // The negative answer is followed by an idle so that any navigation it caused would have
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getCurrentCategory());
        // The answer is read straight from the `eroticPreferences` file; declining leaves
        // `enterIntoEroticCategory` false.
        assertFalse(a.getSharedPreferences("eroticPreferences", 0).getBoolean("enterIntoEroticCategory", false));

        tap(list, "Adult");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // yes: opens it and is remembered
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null); // its one subcategory opens in the listing
        assertEquals("app://categoryListing?id=4115&cname=Adult toys", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.getSharedPreferences("eroticPreferences", 0).getBoolean("enterIntoEroticCategory", false));

        // A second screen shows the answer outlives the activity that stored it, since the
        // preference lives in application storage.
        CategoriesActivity b = categories(TOP);
        // Clears the dialogs left by the earlier taps, so the null check below sees only what this
        // tap shows.
        ShadowDialog.reset();
        tap((ListView) b.findViewById(R.id.categories), "Adult"); // asked no more
        assertNull(ShadowDialog.getLatestDialog());
        // Without a dialog, the category still opens and starts its listing.
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
    }

    @Test
    public void aLoadErrorOffersRetry() throws Exception {
        HttpServer server = ApiServer.start();
        server.stop(0); // the server is down
        // The system property is removed while the server is down, before the screen is built and
        // tries to load.
        System.getProperties().remove("apiserver.instance");
        CategoriesActivity a = Robolectric.setupActivity(CategoriesActivity.class);
        try {
            // The `finally` block restarts the server even when the wait fails, because later
            // tests in this class need it.
            waitFor(() -> a.viewAnimator.getDisplayedChild() == 2);
        } finally {
            ApiServer.start(); // and back
        }
        a.findViewById(R.id.error_refresh_categories_button).performClick();
        // The retry button switches to the loading child straight away, before the reload
        // finishes.
        assertEquals(1, a.viewAnimator.getDisplayedChild());
        await(a, TOP);
    }

    @Test
    public void bestsellersPageByTenOpenAProductAndSearchFromTheMenu() throws Exception {
        BestsellersActivity a = Robolectric.setupActivity(BestsellersActivity.class);
        assertEquals(a.getString(R.string.bestsellers), title(a));
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // The first page holds ten rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        list.getAdapter().getView(9, null, list); // scrolled to the end: the next ten
        // Building the view for the last row (index 9) asks for the next page, bringing the count
        // to 20.
        waitFor(() -> list.getAdapter().getCount() == 20);

        Product first = (Product) list.getAdapter().getItem(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductView.class.getName(), product.getComponent().getClassName());
        // The product URI is built by `UiUtils.buildUriString` from the `viewProduct` path and the
        // first item's product id.
        assertEquals(UiUtils.buildUriString("viewProduct", first.getProductId()), product.getDataString());

        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        a.findViewById(R.id.searchText).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void simpleListShowsTheProductsOfACodeAndOpensOne() throws Exception {
        // The products are fetched in advance and passed in the intent as a serializable
        // `ArrayList`, under the `productsListContent` extra.
        ProductsByIdsTask task = new ProductsByIdsTask(null, new long[] {1001, 1002}, RuntimeEnvironment.getApplication());
        task.execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleProductListActivity.class)
                .putExtra("productsListContent", new ArrayList<Product>(task.getProducts()))
                .putExtra("scannedCode", "3800000010019");
        SimpleProductListActivity a = Robolectric.buildActivity(SimpleProductListActivity.class, intent).setup().get();
        // The scanned code becomes the screen's title.
        assertEquals("3800000010019", title(a));
        ListView list = (ListView) a.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Samsung Galaxy S21 FE", ((TextView) row.findViewById(R.id.productName)).getText().toString());
        // Each row is itself a `ViewAnimator`, and this one shows its second child.
        assertEquals(1, ((ViewAnimator) row).getDisplayedChild());
        row.findViewById(R.id.productWholeLL).performClick();
        assertEquals("app://viewProduct/1002", shadowOf(a).getNextStartedActivity().getDataString());
        SimpleProductListActivity.openProductView(a, (Product) list.getAdapter().getItem(0)); // history and clipboard rows
        assertEquals("app://viewProduct/1001", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMarketplaceCodeRunsTheTextSearch() throws Exception {
        Activity main = Robolectric.setupActivity(MainMenuActivity.class);
        // A search whose query is the `code` string followed by digits is treated as a barcode
        // look-up and not a text search.
        UiUtils.startSearch(main, main.getString(R.string.code) + "5901234123457", null); // the barcode look-up
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleProductListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5901234123457", intent.getStringExtra("scannedCode"));
        // Built from that intent, the simple list immediately starts a text search with the found
        // product's name as the query, and finishes itself.
        SimpleProductListActivity a = Robolectric.buildActivity(SimpleProductListActivity.class, intent).setup().get();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductListingFragmentActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Vintage camera lens", search.getStringExtra(android.app.SearchManager.QUERY));
        assertTrue(a.isFinishing());
    }
}
