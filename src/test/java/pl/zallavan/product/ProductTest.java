/*
 * Robolectric tests for the product screen, its offers, about and opinions tabs, its function bar,
 * the sort screen and the gallery, run against the local API server. Products are opened the way a
 * listing row opens them: a plain activity calls `ProductListFragment.openProduct`, and the
 * captured intent builds the `ProductView`. A static throttle field is reset through reflection
 * before each test. Waits poll until the offers adapter exists, has rows and reports no page
 * request in flight, which is read from the private `ChunkListAdapter.loading` field. Offers are
 * compared as rendered labels produced by `rows()`.
 */
package pl.zallavan.product;

import static pl.zallavan.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductRequest;
import pl.zallavan.gallery.ProductGallery;
import pl.zallavan.opinions.Opinion;
import pl.zallavan.products.ProductListFragment;
import pl.zallavan.products.ProductStore;
import pl.zallavan.search.SortOrder;
import pl.zallavan.shops.Shop;
import pl.zallavan.utils.UiUtils;
import pl.zallavan.view.TouchImageView;

/** The product screen with its three tabs, its function bar, offer sorting and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class; every test loads its products, offers and opinions from
        // this server.
        ApiServer.start();
    }

    /** ProductView accepts one intent a second (a static shared by every screen): each test opens a new one. */
    @Before
    public void resetThrottle() throws Exception {
        // Writing -1 into the static through reflection clears it before every test;
        // `productWithThumbnailIsFetchedAgain` also calls this method directly between the opens
        // within that one test.
        Field f = ProductView.class.getDeclaredField("lastIntentTime");
        f.setAccessible(true);
        f.setLong(null, -1);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A listing row's product, as the search list gets it from the server. */
    private static Product fetch(long id) throws Exception {
        // The request is built with the country config and the product id; after it runs, its
        // product stands in for a search-list row.
        ProductRequest request = new ProductRequest(MainMenuActivity.getCountryConfig(app()), id, app());
        request.execute();
        return request.getProduct();
    }

    /** Opens the product as a listing row does and waits for its offers. */
    private static ProductView open(long id) throws Exception {
        Activity listing = Robolectric.setupActivity(Activity.class);
        // A bare `Activity` hosts the call, and the intent it starts is taken from the shadow's
        // queue to build the product screen.
        ProductListFragment.openProduct(listing, fetch(id), true);
        Intent intent = shadowOf(listing).getNextStartedActivity();
        final ProductView view = Robolectric.buildActivity(ProductView.class, intent).setup().get();
        // `pagerAdapter` is checked first, because `offers()` dereferences it and would fail while
        // it is still null.
        waitUntil(() -> view.pagerAdapter != null && offers(view).getCount() > 0 && idle(offers(view)));
        return view;
    }

    private static ProductOffersAdapter offers(ProductView view) {
        return view.pagerAdapter.overviewFragment.offersAdapter;
    }

    /** The offers list as shown: section headers, then "shop price" per offer. */
    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A `Shop` item prints as its title plus its score cast to `int`, so a score of 1399.5
            // reads "1399"; headers and other items print through `String.valueOf`.
            rows.add(item instanceof Shop ? ((Shop) item).getTitle() + " " + (int) ((Shop) item).getScore() : String.valueOf(item));
        }
        return rows;
    }

    @Test
    public void productScreenShowsOffersHeaderAndGalleryAndRecordsHistory() throws Exception {
        final ProductView view = open(1001);
        assertEquals("Samsung Galaxy S22 128 GB", UiUtils.getActionBarTitle(view.getSupportActionBar()));
        // default order: the promoted offer under its own header, then the others
        assertEquals(Arrays.asList(view.getString(R.string.biddingOffers), "HomeLine 1449",
                view.getString(R.string.otherOffers), "TechStore 1399", "MegaMarket 1429"), rows(offers(view)));
        final ProductOffersFragment tab = view.pagerAdapter.overviewFragment;
        TextView shops = (TextView) tab.headerView.findViewById(R.id.shopsCount);
        // The header's shop count must mention 3, the number of offers listed above.
        assertTrue(shops.getText().toString().contains("3"));
        waitUntil(() -> tab.galleryAdapter != null);
        // The gallery strip holds three images, and its page indicator is shown.
        assertEquals(3, tab.galleryAdapter.getCount());
        assertEquals(View.VISIBLE, tab.galleryIndicator.getVisibility());
        // History is written in the background, so it is polled until the product id appears.
        waitUntil(() -> contains(ProductStore.getProductIds(app(), "history"), 1001));
        assertTrue(view.getActionButtons() != null && view.findViewById(R.id.rightFunctionLayout).isEnabled());
        // the stars and opinions count lead to the opinions tab
        tab.headerView.findViewById(R.id.ratingAndOpinions).performClick();
        // Tapping the rating and opinions area moves the pager to page 2, the opinions tab.
        assertEquals(2, view.viewPager.getCurrentItem());
    }

    @Test
    public void offerRowOpensShopAndVariantsExpand() throws Exception {
        ProductView view = open(1001);
        // `row()` first pages the adapter to its end, then returns the bound row for this label.
        View row = row(view, "TechStore 1399");
        row.findViewById(R.id.shopLayout).performClick();
        Intent shop = shadowOf(view).getNextStartedActivity();
        // The shop screen is checked by its class name as a string.
        assertEquals("pl.zallavan.shops.ShopView", shop.getComponent().getClassName());
        row.findViewById(R.id.expandVariants).performClick();
        // Expansion state is kept per row in `variantsExpanded`, keyed by a long; it is `TRUE`
        // after expanding and `FALSE` after hiding.
        assertEquals(Boolean.TRUE, offers(view).variantsExpanded.get(1L));
        // Registering a resolver for the first variant's click URL lets that click find an
        // activity, so the variant click goes through and records its analytics hit.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo(); // a variant row: the hit names the variant
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(view.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/techstore/click?product=1001&variant=0")), browser);
        ((android.view.ViewGroup) row.findViewById(R.id.variantsList)).getChildAt(0).performClick();
        assertTrue(pl.zallavan.utils.Analytics.hits.contains("shop 100110/1001"));
        row.findViewById(R.id.hideVariants).performClick();
        assertEquals(Boolean.FALSE, offers(view).variantsExpanded.get(1L));
        // no browser under Robolectric: the offer row tells so
        row.findViewById(R.id.offerRL).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(view.getString(R.string.noBrowserTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void noOffersRow() throws Exception {
        ProductView view = open(1062);
        // Product 1062 has no offers, so row 0 is a plain `TextView` holding `noOffers`.
        View row = offers(view).getView(0, null, view.pagerAdapter.overviewFragment.getListView());
        assertEquals(view.getString(R.string.noOffers), ((TextView) row).getText().toString());
    }

    @Test
    public void aboutTabShowsDescriptionAndSpecification() throws Exception {
        ProductView view = open(1001);
        clickTab(view, 1);
        assertEquals(1, view.viewPager.getCurrentItem());
        final ProductAboutFragment about = view.pagerAdapter.detailsFragment;
        // Child 0 of the about animator is the loaded content; waiting for `html` as well makes
        // sure the specification has been built.
        waitUntil(() -> about.animator.getDisplayedChild() == 0 && about.html != null);
        assertTrue(about.description.contains("Compact flagship phone."));
        String spec = about.html.toString();
        assertTrue(spec.contains("Display") && spec.contains("Refresh rate: ") && spec.contains("120 Hz"));
        // The specification groups keep the server's order: Display, then Memory, then Camera.
        assertTrue(spec.indexOf("Display") < spec.indexOf("Memory") && spec.indexOf("Memory") < spec.indexOf("Camera"));
        assertTrue(spec.contains("font-family: \"robotoregular\"; src: url(\"file://")); // the group names' and values' font
    }

    @Test
    public void aboutTabDescriptionCollapsedExpandsOnTap() throws Exception {
        ProductView view = open(1001);
        final ProductAboutFragment about = view.pagerAdapter.detailsFragment;
        // `maxDescriptionHeight` is the collapsed height; the page is set to twice that, so it
        // counts as too long and starts collapsed.
        int third = ProductAboutFragment.maxDescriptionHeight;
        // Robolectric's WebView lays out no HTML (it measures 0 high): here the page is two thirds of the screen
        about.descriptionView.setMinimumHeight(2 * third);
        clickTab(view, 1);
        waitUntil(() -> about.readAllButton.getVisibility() == View.VISIBLE);
        // Collapsed, the description is clipped to exactly the maximum height, with the shade
        // drawn over it.
        assertEquals(third, about.descriptionView.getLayoutParams().height);
        assertEquals(View.VISIBLE, about.descriptionShade.getVisibility());
        tap(about.descriptionView);
        // Moves the looper clock 400 ms forward, past the end of the slide.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); // the 300 ms slide
        assertTrue(about.expanded);
        // Expanded, the height becomes the page's full height of two maximums, and the shade is
        // hidden.
        assertEquals(2 * third, about.descriptionView.getLayoutParams().height);
        assertEquals(View.GONE, about.descriptionShade.getVisibility());
        assertEquals(R.drawable.collapse_arrow, imageRes((ImageView) about.readAllButton.findViewById(R.id.expand_collapse_arrow)));
    }

    @Test
    public void offersInPriceOrderWhenNothingIsPromotedAndAboutTabEmptyState() throws Exception {
        ProductView view = open(1033);
        // with nothing promoted, the default is the price order its sort page marks
        assertEquals(Arrays.asList("MegaMarket 2849", "TechStore 2899", "HomeLine 2999"), rows(offers(view)));
        clickTab(view, 1);
        final ProductAboutFragment about = view.pagerAdapter.detailsFragment;
        // Child 3 of the about animator is the empty state for a product without description or
        // specification.
        waitUntil(() -> about.animator.getDisplayedChild() == 3);
    }

    @Test
    public void opinionsTabListsReviewsAndOpensDetails() throws Exception {
        ProductView view = open(1001);
        // The page is changed on the pager directly and not through the tab strip; the idle lets
        // the header and the tab react.
        view.viewPager.setCurrentItem(2); // a swipe: the header follows and the tab starts loading
        shadowOf(Looper.getMainLooper()).idle();
        final ProductOpinionsFragment tab = view.pagerAdapter.opinionFragment;
        waitUntil(() -> tab.opinionsAdapter != null && tab.opinionsAdapter.getCount() == 3 && idle(tab.opinionsAdapter));
        // the most useful first
        assertEquals("Maria K.", ((Opinion) tab.opinionsAdapter.getItem(0)).getAuthor());
        ListView list = tab.getListView();
        // The click passes a null view, so the list's item listener must work from the position
        // alone.
        list.performItemClick(null, 0, 0);
        View details = view.findViewById(R.id.opinionDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Maria K.", ((TextView) details.findViewById(R.id.author)).getText().toString());
        // With the details panel open, back closes the panel and does not finish the screen.
        view.onBackPressed();
        assertEquals(View.GONE, details.getVisibility());
        assertFalse(view.isFinishing());
    }

    @Test
    public void opinionDetailsPanelShowsPartRatingsAgain() throws Exception {
        ProductView view = open(1006);
        view.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        final ProductOpinionsFragment tab = view.pagerAdapter.opinionFragment;
        // Product 1006 has two opinions; the part-rating bars are shared by every opinion shown in
        // the panel.
        waitUntil(() -> tab.opinionsAdapter != null && tab.opinionsAdapter.getCount() == 2 && idle(tab.opinionsAdapter));
        View bars = view.findViewById(R.id.ratingDetails);
        // Opening an opinion without part ratings hides the bars; opening one that has them
        // afterwards must show them again.
        tab.getListView().performItemClick(null, 1, 1); // Elena S. gave no part ratings
        assertEquals(View.GONE, bars.getVisibility());
        view.onBackPressed();
        tab.getListView().performItemClick(null, 0, 0); // Petar D. gave all three
        assertEquals(View.VISIBLE, bars.getVisibility());
    }

    /** A listing row with a loaded thumbnail is fetched again, unless its thumbnail is the error image. */
    @Test
    public void productWithThumbnailIsFetchedAgain() throws Exception {
        Activity listing = Robolectric.setupActivity(Activity.class);
        // The constructed row has zero values and an empty URL string, so the screen starts with
        // nothing to price, and the price field stays invisible.
        Product row = new Product(1001, "Samsung Galaxy S22 128 GB", 0, 0, 0, 0, 0, ""); // no offers known yet
        ProductListFragment.openProduct(listing, row, true);
        ProductView view = Robolectric.buildActivity(ProductView.class, shadowOf(listing).getNextStartedActivity()).setup().get();
        ProductOffersFragment tab = view.pagerAdapter.overviewFragment;
        shadowOf(Looper.getMainLooper()).idle();
        View price = tab.headerView.findViewById(R.id.price);
        assertEquals(View.INVISIBLE, price.getVisibility());
        // Handing the fetched product, with its offers, to the tab makes the price visible.
        tab.setProduct(fetch(1001)); // as a fetch brings it: now with offers
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, price.getVisibility());
        // A bitmap on the row marks its thumbnail as loaded, which is the case where a refetch is
        // expected.
        row.setBitmap(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (String thumb : new String[] {"http://image.shop.example/p/1001.png", "http://image.shop.example/data/products/1/errorimage.png"}) {
            // Two opens happen within one test, so the throttle is cleared before each of them.
            resetThrottle();
            row.setUrl(new java.net.URL(thumb));
            ProductListFragment.openProduct(listing, row, true);
            final ProductView shown = Robolectric.buildActivity(ProductView.class, shadowOf(listing).getNextStartedActivity()).setup().get();
            waitUntil(() -> shown.pagerAdapter != null && offers(shown).getCount() > 0 && idle(offers(shown)));
            // After the offers settle, a short sleep and an idle give any refetch time to replace
            // the product.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // The test compares object identities: a refetch leaves `product` as a different
            // object from `intentProduct`. Only the normal thumbnail leads to a refetch; the error
            // image does not.
            assertEquals(thumb.endsWith("1001.png"), shown.product != shown.intentProduct);
        }
    }

    @Test
    public void historyListTellsOfDatabaseError() throws Exception {
        java.io.File db = app().getDatabasePath("products.db");
        db.delete();
        // `mkdirs` succeeds because the old file was just deleted; the `finally` removes the empty
        // folder again, so later tests can open the database.
        assertTrue(db.mkdirs()); // a folder where the database should be: it cannot be opened
        try {
            new ProductListAdapter(Robolectric.setupActivity(Activity.class), new android.os.Handler(), null, "history");
            // Building a history adapter over a database that cannot be opened shows the
            // `databaseError` toast.
            assertEquals(app().getString(R.string.databaseError), ShadowToast.getTextOfLatestToast());
        } finally {
            db.delete();
        }
    }

    @Test
    public void functionBarSharesAndTogglesClipboard() throws Exception {
        ProductView view = open(1006);
        view.findViewById(R.id.leftFunctionLayout).performClick();
        waitUntil(() -> shadowOf(view).peekNextStartedActivity() != null);
        // Sharing starts a chooser, which wraps the real `ACTION_SEND` intent in `EXTRA_INTENT`;
        // the shared text starts with the product name.
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Apple iPhone 13 128 GB"));

        // The middle button toggles the clipboard: the first click adds the product and shows a
        // toast, the second click removes it.
        view.findViewById(R.id.middleFunctionLayout).performClick();
        waitUntil(() -> contains(ProductStore.getProductIds(app(), "clipboard"), 1006));
        waitUntil(() -> view.getString(R.string.addedToClipboard).equals(ShadowToast.getTextOfLatestToast()));
        // `onResume` is called by hand so the button icon is refreshed from the stored clipboard
        // state.
        view.onResume();
        assertEquals(R.drawable.icon_clipboardon, imageRes((ImageView) view.findViewById(R.id.middleFunctionImage)));
        view.findViewById(R.id.middleFunctionLayout).performClick();
        waitUntil(() -> !contains(ProductStore.getProductIds(app(), "clipboard"), 1006));
    }

    @Test
    public void sortOffersByRating() throws Exception {
        final ProductView view = open(1001);
        view.findViewById(R.id.rightFunctionLayout).performClick();
        // The sort screen is started for a result, so its request code and extras can be checked
        // before the sort screen is built from the same intent.
        ShadowActivity.IntentForResult request = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(7677, request.requestCode);
        assertTrue(request.intent.getBooleanExtra("biddingEnabled", false));
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, request.intent).setup().get();
        assertEquals("Samsung Galaxy S22 128 GB", UiUtils.getActionBarTitle(sort.getSupportActionBar()));
        // With `biddingEnabled` set, the sort screen shows the bidding group and hides the name
        // group.
        assertEquals(View.VISIBLE, sort.findViewById(R.id.biddingSortGroup).getVisibility());
        assertEquals(View.GONE, sort.findViewById(R.id.nameSortGroup).getVisibility());
        sort.findViewById(R.id.ratingSortGroup).findViewById(R.id.sortUp).performClick();
        sort.findViewById(R.id.rightButton).performClick();
        assertTrue(sort.isFinishing());
        // The two activities were built separately, so the sort screen's result code and intent
        // are handed to the product screen by hand.
        shadowOf(view).receiveResult(request.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        // Waiting until the order differs from the default keeps the assertion from reading the
        // list before the re-sort.
        waitUntil(() -> idle(offers(view)) && offers(view).getCount() > 0
                && !rows(offers(view)).equals(Arrays.asList(view.getString(R.string.biddingOffers), "HomeLine 1449",
                view.getString(R.string.otherOffers), "TechStore 1399", "MegaMarket 1429")));
        // The promoted offer stays first under its own header; only the other offers are reordered
        // by rating.
        assertEquals(Arrays.asList(view.getString(R.string.biddingOffers), "HomeLine 1449",
                view.getString(R.string.otherOffers), "MegaMarket 1429", "TechStore 1399"), rows(offers(view)));
        assertEquals(R.drawable.icon_sort_on, imageRes((ImageView) view.findViewById(R.id.rightFunctionImage)));
        assertEquals("asc", view.pagerAdapter.overviewFragment.getSortDirection());
        // back on the offers tab from another, the mark stays
        clickTab(view, 1);
        clickTab(view, 0);
        assertEquals(R.drawable.icon_sort_on, imageRes((ImageView) view.findViewById(R.id.rightFunctionImage)));
    }

    @Test
    public void sortScreenRecreatedKeepsOneFragmentWithItsHeader() throws Exception {
        Intent intent = new Intent(app(), SortActivity.class).putExtra("sortType", SortOrder.PRICE).putExtra("sortDir", "asc");
        // `recreate()` destroys and rebuilds the screen, which checks that the restore does not
        // add a second fragment to the content view.
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, intent).setup().recreate().get();
        assertEquals(1, ((android.view.ViewGroup) sort.findViewById(android.R.id.content)).getChildCount());
        assertEquals(sort.getString(R.string.sortOffersBy), ((TextView) sort.findViewById(R.id.sortHeader)).getText().toString());
        sort.findViewById(R.id.ratingSortGroup).findViewById(R.id.sortUp).performClick();
        sort.findViewById(R.id.rightButton).performClick();
        assertTrue(sort.isFinishing());
        // The result carries the sort order chosen before the screen finishes.
        assertEquals(SortOrder.RATING, shadowOf(sort).getResultIntent().getSerializableExtra("sortType"));
    }

    @Test
    public void galleryOpensOnTappedImageAndZooms() throws Exception {
        ProductView view = open(1001);
        final ProductOffersFragment tab = view.pagerAdapter.overviewFragment;
        waitUntil(() -> tab.galleryAdapter != null);
        // Calling the gallery's click listener directly at position 2 opens the gallery on that
        // image.
        new ImageItemClickListener(tab.galleryAdapter).onItemClick(null, null, 2, 2);
        Intent intent = shadowOf(view).getNextStartedActivity();
        final ProductGallery gallery = Robolectric.buildActivity(ProductGallery.class, intent).setup().get();
        final ViewAnimator animator = (ViewAnimator) gallery.findViewById(R.id.galleryVA);
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.galleryPager);
        waitUntil(() -> pager.getAdapter() != null && animator.getDisplayedChild() == 0);
        assertEquals(3, pager.getAdapter().getCount());
        // The gallery pager starts on the tapped image.
        assertEquals(2, pager.getCurrentItem());
        // the page's image comes through the image loader; a double tap zooms it to the maximum, another back
        final TouchImageView image = ((pl.zallavan.utils.TouchImageProvider) pager.getAdapter()).getTouchImageView();
        waitUntil(() -> image.getDrawable() != null);
        tap(image);
        tap(image);
        // A double tap zooms to the maximum scale of 3.
        assertEquals(3f, image.getCurrentScale(), 0.001f);
        Thread.sleep(500); // the listener times taps on the wall clock
        tap(image);
        tap(image);
        // The second double tap, made after the pause, returns the image to scale 1.
        assertEquals(1f, image.getCurrentScale(), 0.001f);
        // clipboard from the gallery's bar
        gallery.findViewById(R.id.middleFunctionLayout).performClick();
        waitUntil(() -> contains(ProductStore.getProductIds(app(), "clipboard"), 1001));
        gallery.findViewById(R.id.middleFunctionLayout).performClick();
        waitUntil(() -> !contains(ProductStore.getProductIds(app(), "clipboard"), 1001));
    }

    @Test
    public void galleryErrorAndRetry() throws Exception {
        // Product 9999 is unknown to the server, so the gallery load fails and the animator shows
        // child 2.
        Intent intent = new Intent(app(), ProductGallery.class).putExtra("prod_id", new Product(9999, "Unknown", 0, 0, 1, 2, 2, null));
        ProductGallery gallery = Robolectric.buildActivity(ProductGallery.class, intent).setup().get();
        final ViewAnimator animator = (ViewAnimator) gallery.findViewById(R.id.galleryVA);
        waitUntil(() -> animator.getDisplayedChild() == 2);
        // The animator is set back to 0 first, so the next wait can only pass on a fresh error.
        animator.setDisplayedChild(0);
        gallery.findViewById(R.id.error_refresh_categories_button).performClick(); // loads again, fails again
        waitUntil(() -> animator.getDisplayedChild() == 2);
    }

    @Test
    public void missingProductByUri() throws Exception {
        // The screen is opened from a URI with only a product id, and no product object in the
        // intent.
        ProductView view = Robolectric.buildActivity(ProductView.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("app://product/9999"))).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(view.getString(R.string.productNotFoundTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void productOpenedByUriDigits() throws Exception {
        final ProductView view = Robolectric.buildActivity(ProductView.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("app://product/1052"))).setup().get();
        waitUntil(() -> view.pagerAdapter != null && offers(view).getCount() > 0 && idle(offers(view)));
        // The product is loaded from the id in the URI, and its name comes from the server.
        assertEquals("Dyson V11 Absolute", view.product.getProductName());
        waitUntil(() -> contains(ProductStore.getProductIds(app(), "history"), 1052));
    }

    @Test
    public void offersServerError() throws Exception {
        // Opening an unknown product makes the offers request fail with a dialog that has a
        // positive button, while the title still shows the name from the intent's product.
        Product unknown = new Product(9999, "Unknown", 0, 0, 1, 2, 2, null);
        Activity listing = Robolectric.setupActivity(Activity.class);
        ProductListFragment.openProduct(listing, unknown, true);
        ProductView view = Robolectric.buildActivity(ProductView.class, shadowOf(listing).getNextStartedActivity()).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Unknown", UiUtils.getActionBarTitle(view.getSupportActionBar()));
    }

    /** A bound offers row: first the list's end is reached (it asks for the next, empty page). */
    private static View row(ProductView view, String text) throws Exception {
        final ProductOffersAdapter adapter = offers(view);
        ListView list = view.pagerAdapter.overviewFragment.getListView();
        // Building the last row asks for the next page, which is empty; waiting for idle keeps the
        // later rows from changing while they are read.
        adapter.getView(adapter.getCount() - 1, null, list);
        waitUntil(() -> idle(adapter));
        // The row is found by its rendered label, so its position follows the current offer order.
        return adapter.getView(rows(adapter).indexOf(text), null, list);
    }

    private static void tap(View view) {
        // A down and an up at the same point with event time 0 form one tap; two calls in a row
        // form the gallery's double tap.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void clickTab(ProductView view, int index) {
        // ProductView renumbers the tab strip's children, so the strip is reached from the header view
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) view.findViewById(R.id.product_header_tab)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // Idling lets the pager and the fragments handle the tab change before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ChunkListAdapter.loading is false while a page request runs, true otherwise. */
    private static boolean idle(pl.ixdavia.common.ChunkListAdapter adapter) throws Exception {
        // `loading` is private, so it is read through reflection.
        Field f = pl.ixdavia.common.ChunkListAdapter.class.getDeclaredField("loading");
        f.setAccessible(true);
        return f.getBoolean(adapter);
    }

    private static int imageRes(ImageView image) {
        // Returns the resource id the shadow recorded as the source of the image's drawable, so
        // icons can be compared by their resource ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static boolean contains(long[] ids, long id) {
        // A null array counts as not containing the id, so the waits keep polling until the store
        // returns ids.
        for (int i = 0; ids != null && i < ids.length; i++) if (ids[i] == id) return true;
        return false;
    }
}
