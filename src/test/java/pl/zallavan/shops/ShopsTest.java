/*
 * Exercises the clipboard list, the history list and the shop screen under Robolectric against the
 * API server's data. Products are first written into the local store with stale names, so a screen
 * that later shows the server's names proves it refreshed them. Shop tests take a shop from
 * product 1001's offers, or build one, and open ShopView with the intent an offer row sends. They
 * then walk its about, branches and opinions tabs. Lists, dialogs and map markers fill in from
 * background work, so the tests poll with waitUntil before asserting.
 */
package pl.zallavan.shops;

import static pl.zallavan.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductOffersRequest;
import pl.zallavan.clipboard.ClipboardList;
import pl.zallavan.history.HistoryActivity;
import pl.zallavan.product.Product;
import pl.zallavan.products.ProductStore;
import pl.zallavan.utils.UiUtils;
import pl.zallavan.view.HeaderTabView;

/** The clipboard, the history and the shop screen, on the API server's data. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            ApiServer.start();
        } catch (java.net.BindException e) {
            // another test JVM on this machine already serves the same data on port 80
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stored with stale names, so the screens' refresh from .getProductsByIDs shows. */
    private static void store(String table, long... ids) {
        // Every row shares the other values. Only the id, the stale name and the image path change
        // with the id, so both tables use this one helper.
        for (long id : ids) ProductStore.addProduct(context(), id, "stale " + id, "http://image.shop.example/data/p/" + id + ".png", null, 1, 2, 0, 0, null, table);
    }

    private static Set<String> names(ListAdapter adapter) {
        Set<String> names = new HashSet<String>();
        // A set is used, so assertions ignore row order. The cast assumes every item is a Product.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Product) adapter.getItem(i)).getProductName());
        return names;
    }

    private static String title(ClipboardList a) {
        return UiUtils.getActionBarTitle(a.getSupportActionBar());
    }

    private static View row(ListView list, int position) {
        // Each call builds a new view with no recycled view passed in.
        return list.getAdapter().getView(position, null, list);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void clickLink(TextView view) {
        // Calls the first ClickableSpan directly, as a tap on linked text would. The text must be
        // Spanned and hold at least one span.
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void clipboardRefreshOpenRemoveShareAndPurge() throws Exception {
        // Two products are stored, and once refreshed the list must show the server's names
        // instead of the stale ones.
        store("clipboard", 1001, 1006);
        final ClipboardList a = Robolectric.setupActivity(ClipboardList.class);
        final ListView list = a.getListView();
        waitUntil(() -> list.getAdapter() != null && names(list.getAdapter()).contains("Apple iPhone 13 128 GB"));
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Samsung Galaxy S22 128 GB", "Apple iPhone 13 128 GB")), names(list.getAdapter()));
        // The title carries the row count in parentheses.
        assertEquals("Clipboard (2)", title(a));
        View shown = ((ViewAnimator) row(list, 0)).getCurrentView(); // the content, not the loading child
        assertEquals(((Product) list.getAdapter().getItem(0)).getProductName(), ((TextView) shown.findViewById(R.id.productName)).getText().toString());

        row(list, 0).findViewById(R.id.productWholeLL).performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals("pl.zallavan.product.ProductView", product.getComponent().getClassName());
        // The product's id is the last path segment of the opened URI.
        assertTrue(product.getData().toString().endsWith("/" + list.getAdapter().getItemId(0)));

        // The second row's id is kept to prove that the right row survives the removal.
        long kept = list.getAdapter().getItemId(1);
        row(list, 0).findViewById(R.id.remove).performClick(); // android:onClick="deleteProduct"
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Clipboard (1)", title(a));
        // Removal deletes the row from the clipboard table as well as from the list.
        assertEquals(1, ProductStore.getProductIds(context(), "clipboard").length);

        a.findViewById(R.id.leftFunctionLayout).performClick(); // share, on the executor
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started activity is a chooser, so the actual ACTION_SEND intent sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(((Product) list.getAdapter().getItem(0)).getProductName()));
        assertEquals(kept, list.getAdapter().getItemId(0));

        a.findViewById(R.id.rightFunctionLayout).performClick(); // purge, after the question
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        // With no rows left, the count suffix disappears from the title.
        assertEquals("Clipboard", title(a));
        assertEquals(0, ProductStore.getProductIds(context(), "clipboard").length);
    }

    @Test
    public void clipboardTwoRowsRemovedQuickly() throws Exception {
        store("clipboard", 1001, 1002, 1006);
        final ClipboardList a = Robolectric.setupActivity(ClipboardList.class);
        final ListView list = a.getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        long kept = list.getAdapter().getItemId(2);
        // Both buttons come from views built before either click, so each still refers to its
        // original row.
        View first = row(list, 0).findViewById(R.id.remove);
        View second = row(list, 1).findViewById(R.id.remove);
        first.performClick();
        second.performClick(); // before the first removal reaches the list
        // The wait covers both the store and the adapter, since the two are updated separately.
        waitUntil(() -> ProductStore.getProductIds(context(), "clipboard").length == 1 && list.getAdapter().getCount() == 1);
        // Draining the main looper afterwards shows that no late update removes the kept row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(kept, list.getAdapter().getItemId(0));
        assertEquals(kept, ProductStore.getProductIds(context(), "clipboard")[0]);
        assertEquals("Clipboard (1)", title(a));
    }

    @Test
    public void clipboardEmptyStateThenAProductAdded() throws Exception {
        ActivityController<ClipboardList> controller = Robolectric.buildActivity(ClipboardList.class).setup();
        final ClipboardList a = controller.get();
        final ViewAnimator empty = (ViewAnimator) a.findViewById(R.id.emptyViewAnimator);
        // In the empty state the animator shows child 1 and the empty view is visible, while the
        // list is gone.
        waitUntil(() -> empty.getDisplayedChild() == 1 && a.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.noElementsClipboardLL).getVisibility());
        assertEquals(View.GONE, a.findViewById(android.R.id.list).getVisibility());
        assertEquals("Clipboard", title(a));

        store("clipboard", 1002); // added on the product screen, then back here
        // Pausing and resuming makes the screen read the store again and pick up the new row.
        controller.pause().resume();
        waitUntil(() -> a.getListView().getAdapter() != null && a.getListView().getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, a.getListView().getVisibility());
        assertEquals("Clipboard (1)", title(a));
    }

    @Test
    public void historyRefreshOpenAndPurge() throws Exception {
        store("history", 1001);
        Thread.sleep(1100); // the store's dates are in seconds
        store("history", 1006);
        HistoryActivity a = Robolectric.setupActivity(HistoryActivity.class);
        // Opening history records its analytics page view.
        assertTrue(pl.zallavan.utils.Analytics.hits.contains("view /Android_History"));
        final ListView list = (ListView) a.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount()); // from the store at once, newest first
        assertEquals(1006, list.getAdapter().getItemId(0));
        waitUntil(() -> names(list.getAdapter()).contains("Samsung Galaxy S22 128 GB")); // then refreshed
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageButtonBar).getVisibility());

        row(list, 1).findViewById(R.id.productWholeLL).performClick();
        assertEquals("pl.zallavan.product.ProductView", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The middle button purges the history once the confirmation dialog is accepted.
        a.findViewById(R.id.middleFunctionLayout).performClick();
        confirm();
        // Once the main looper is drained the purge is done, so the counts below are read without
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ProductStore.getProductIds(context(), "history").length);
        final ViewAnimator empty = (ViewAnimator) a.findViewById(R.id.emptyViewAnimator);
        waitUntil(() -> empty.getDisplayedChild() == 1);
    }

    @Test
    public void historyOfAVersionTwoDatabaseStoresAfterTheUpgrade() {
        // Creates products.db by hand with both tables in an older column layout and marks it as
        // version 2.
        android.database.sqlite.SQLiteDatabase old = context().openOrCreateDatabase("products.db", 0, null);
        for (String table : new String[] { "clipboard", "history" }) {
            old.execSQL("create table " + table + " (_id integer primary key autoincrement, productId long, productName varchar,"
                    + " rating integer, categoryId long, imageUrl varchar, imageData blob, minPrice float, maxPrice float,"
                    + " shopsCount integer, dispalySort integer, date datetime default current_timestamp, url varchar)");
        }
        old.setVersion(2);
        old.close();
        // Storing through ProductStore opens that database, so its upgrade from version 2 must run
        // before the insert succeeds.
        store("history", 1001);
        assertEquals(1001, ProductStore.getProductIds(context(), "history")[0]);
    }

    /** The shop of product 1001's offer as the offers list gets it; a shop without offers is made here. */
    private static Shop offerShop(long id) throws Exception {
        // Runs the offers request on the test thread and searches regular offers first, then
        // promoted ones, for the id.
        ProductOffersRequest request = new ProductOffersRequest(MainMenuActivity.getCountryConfig(context()), 1001, null, null);
        request.execute();
        for (Object shop : request.getRegularOffers()) if (((Shop) shop).getId() == id) return (Shop) shop;
        for (Object shop : request.getPromotedOffers()) if (((Shop) shop).getId() == id) return (Shop) shop;
        return new Shop(id, 10, "Shop " + id, "http://click.example/shop/" + id, "Shop " + id, null, 1, false);
    }

    private static View tab(HeaderTabView tabs, int position) {
        // Each tab is a child of the header_tab_view row. Its title view holds the background and
        // text colours checked below.
        return ((ViewGroup) tabs.findViewById(R.id.header_tab_view)).getChildAt(position).findViewById(R.id.header_tab_view_item_title);
    }

    private static int tabColour(HeaderTabView tabs, int position) {
        // The cast assumes the tab background is a plain ColorDrawable.
        return ((ColorDrawable) tab(tabs, position).getBackground()).getColor();
    }

    /** Opens the shop screen with the intent an offer's shop row sends (ShopClickListener). */
    private static ActivityController<ShopView> openShop(Shop shop) {
        // The update time is set before the shop is serialized into the intent.
        shop.setUpdateTime(1001);
        // With shopFromGetShop false, the screen fetches the full shop itself, the request the
        // unknown-shop test sees fail.
        Intent intent = new Intent(context(), ShopView.class).setData(Uri.parse(UiUtils.buildUriString("shop", shop.getId())))
                .putExtra("shop", shop).putExtra("shopFromGetShop", false);
        return Robolectric.buildActivity(ShopView.class, intent).setup();
    }

    @Test
    public void shopAboutBranchesAndOpinions() throws Exception {
        Shop offer = offerShop(1);
        ActivityController<ShopView> controller = openShop(offer);
        final ShopView a = controller.get();
        final ShopAboutFragment about = a.pagerAdapter.aboutFragment;
        // The about tab is ready only when its animator shows content and the opinion count is
        // filled in.
        waitUntil(() -> about.animator.getDisplayedChild() == 1 && a.findViewById(R.id.opinionsSummary) != null
                && ((TextView) a.findViewById(R.id.allOpinions)).length() > 0);
        assertEquals("TechStore", ((TextView) a.findViewById(R.id.shopName)).getText().toString());
        TextView address = (TextView) a.findViewById(R.id.adres);
        assertEquals("12 Vitosha Blvd\nSofia 1000", address.getText().toString());
        assertEquals("+359 2 555 0101", ((TextView) a.findViewById(R.id.phone)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.faxRow).getVisibility()); // no fax
        assertEquals("4", ((TextView) a.findViewById(R.id.allOpinions)).getText().toString());

        clickLink(address); // a map app
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().startsWith("geo:0,0?q=12+Vitosha"));
        // With activity checking on, an intent that nothing resolves cannot start, so the screen
        // must fall back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no map app
        clickLink(address);
        assertEquals(a.getString(R.string.noMapApp), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        TextView www = (TextView) a.findViewById(R.id.www);
        assertEquals("http://shop.example/techstore", www.getText().toString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getClickLink()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the offer's click link. The started intent must open that
        // link, not the address shown in the text.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser);
        clickLink(www);
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());

        a.findViewById(R.id.opinionsSummary).performClick(); // to the opinions tab
        shadowOf(Looper.getMainLooper()).idle();
        // The opinions tab is pager index 2.
        assertEquals(2, a.getPager().getCurrentItem());
        final OpinionsFragment opinions = a.pagerAdapter.reviewsFragment;
        // At least four opinions must load, matching the count shown on the about tab.
        waitUntil(() -> opinions.opinionsAdapter != null && opinions.opinionsAdapter.getCount() >= 4);
        ListView list = opinions.getListView();
        list.performItemClick(row(list, 0), 0, 0);
        View details = a.findViewById(R.id.reviewDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ratingBarDelivery).getVisibility());
        a.onBackPressed(); // closes the details, stays on the screen
        assertEquals(View.GONE, details.getVisibility());
        assertFalse(a.isFinishing());

        a.getPager().setCurrentItem(1); // branches: the markers, fitted
        final BranchesFragment branches = a.pagerAdapter.branchesFragment;
        waitUntil(() -> branches.markerBranches != null && branches.markerBranches.size() == 3);
        // Fitting three markers must leave the zoom above 2.
        assertTrue(branches.map.getCameraPosition().zoom > 2);
        assertEquals(3, ((ListView) a.findViewById(R.id.branchesList)).getAdapter().getCount());

        controller.recreate(); // each tab's fragment comes back under its key
        ShopView again = controller.get();
        // Idling lets the recreated fragments attach before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.pagerAdapter.branchesFragment.isAdded());
        assertTrue(again.pagerAdapter.aboutFragment.isAdded());
        assertTrue(again.pagerAdapter.reviewsFragment.isAdded());
    }

    @Test
    public void shopTabsColoursAndSelection() throws Exception {
        ShopView a = openShop(offerShop(1)).get();
        HeaderTabView tabs = (HeaderTabView) a.findViewById(R.id.product_header_tab); // about selected
        int[] colours = a.getResources().getIntArray(R.array.tabColors);
        // Colours set through the public setters are read back from the tab title's ColorDrawable.
        tabs.setTabBackgroundColor(2, 0xFF000001); // a tab not selected
        assertEquals(0xFF000001, tabColour(tabs, 2));
        tabs.setSelectedBackgroundColor(0xFF000002);
        tabs.setUnselectedTextColor(0xFF000003); // the tabs after the selected one still look unselected
        assertEquals(0xFF000002, tabColour(tabs, 0));
        // Tab 1 keeps its colour from the tabColors array resource.
        assertEquals(colours[1], tabColour(tabs, 1));
        assertEquals(0xFF000003, ((TextView) tab(tabs, 1)).getCurrentTextColor());

        final List<Integer> told = new ArrayList<Integer>();
        // Records every position the listener is told of.
        tabs.setOnItemSelectedListener(position -> told.add(position));
        Thread.sleep(25); // past the 20 ms kept between notified selections
        tabs.setTabs(new String[] { "only" }); // the listener hears of the rebuilt row's tab
        // Exactly one notification comes, for the rebuilt row's single tab.
        assertEquals(Arrays.asList(0), told);
        tabs.setTabBackgroundColors(new int[] { 0xFF000004, 0xFF000005 });
        tabs.setTabs(new String[] { "a", "b", "c", "d" }); // the two colours cycle over the rebuilt row
        assertEquals(0xFF000004, tabColour(tabs, 2));
        assertEquals(0xFF000005, tabColour(tabs, 3));

        // Built with six titles, to check that the highest tab index gets its colour too.
        HeaderTabView six = new HeaderTabView(a, new String[] { "1", "2", "3", "4", "5", "6" }, 0);
        six.setTabBackgroundColor(5, 0xFF000006);
        assertEquals(0xFF000006, tabColour(six, 5));
        HeaderTabView untitled = new HeaderTabView(a); // three tabs with placeholder titles
        assertEquals("no_text_2", ((TextView) tab(untitled, 2)).getText().toString());
    }

    @Test
    public void oneBranchIsZoomedAndNoneToasts() throws Exception {
        final ShopView a = openShop(offerShop(2)).get();
        a.getPager().setCurrentItem(1);
        final BranchesFragment one = a.pagerAdapter.branchesFragment;
        waitUntil(() -> one.markerBranches != null && one.markerBranches.size() == 1);
        // A single branch is shown at a fixed zoom of 14 instead of a fitted one.
        assertEquals(14f, one.map.getCameraPosition().zoom, 0f);

        final ShopView b = openShop(offerShop(4)).get();
        b.getPager().setCurrentItem(1);
        // Shop 4 has no branches. The branch list gets set, and a toast reports that none were
        // found.
        waitUntil(() -> b.pagerAdapter.branchesFragment.branches != null
                && b.getString(R.string.noBranchesFound).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownShopShowsTheErrorDialogs() throws Exception {
        // No shop has this id, so each tab's request fails in turn.
        final ShopView a = openShop(offerShop(999)).get();
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null); // .getShop failed
        final android.app.Dialog shopError = ShadowAlertDialog.getLatestDialog();
        a.getPager().setCurrentItem(1); // .getShopBranches fails too
        // The wait is for a dialog other than the first one, raised by the branches request.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != shopError);
        a.getPager().setCurrentItem(2); // and .getShopReviews: the error state
        final ViewAnimator empty = (ViewAnimator) a.pagerAdapter.reviewsFragment.getView().findViewById(R.id.emptyViewAnimator);
        // The reviews' animator shows child 2, the error state.
        waitUntil(() -> empty.getDisplayedChild() == 2);
    }
}
