/*
 * Drives the search screen and the product listing activity under Robolectric against the API
 * server's data. It covers queries and saved suggestions, paging, filters, category breakdowns,
 * sorting, and the empty and error states. Small helpers build listing activities from search or
 * view intents and reach a pager page's fragment view by index: 0 is the filters or categories
 * side page, 1 the product list and 2 the sort page. Because rows, filters and dialogs arrive from
 * background work, the tests poll with waitFor until a count or text matches and only then assert.
 * The server starts once per class, and setUp runs before every test.
 */
package pl.zallavan.search;

import static pl.zallavan.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.categories.Category;
import pl.zallavan.categoryfilters.FilterAttribute;
import pl.zallavan.categoryfilters.FilterOption;
import pl.zallavan.product.Product;
import pl.zallavan.product.ProductView;
import pl.zallavan.products.ProductListingFragmentActivity;
import pl.zallavan.utils.UiUtils;

/** Search, the product listing and its filters and sort pages, on the API server's data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Runs once before any test in the class, so every activity built below already has a server
     * to send its requests to.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // The return value is ignored. The call runs before each test so that whatever it sets up
        // for the application is done before any activity is built.
        MainMenuActivity.getCountryConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its pager and
     * fragments exist before the helpers look them up.
     */
    static ProductListingFragmentActivity listing(Intent intent) {
        return Robolectric.buildActivity(ProductListingFragmentActivity.class, intent).setup().get();
    }

    /**
     * A null category is still put as an extra. The tests use it for a search over the whole
     * catalogue, as the nothing-found test checks on the retry intent.
     */
    static Intent search(String query, Category category) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).putExtra("category", category);
    }

    /**
     * The tests append a &cname= display name to the built category URL before wrapping it in this
     * intent.
     */
    static Intent uri(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** The list page's list. */
    static ListView list(Activity a) {
        // Page 1 is the product list fragment, whose ListView uses the standard android.R.id.list
        // id.
        return (ListView) pageRoot(a, 1).findViewById(android.R.id.list);
    }

    static View pageRoot(Activity a, int page) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.productListingPager);
        // The pager's adapter is asked for the fragment at that position, and that fragment's root
        // view is returned. The cast assumes every page is a support-library Fragment.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list instead of an exception, so waitFor can poll before
        // the list is bound. Items that are not Product are skipped, so the size counts products
        // only.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object p = adapter.getItem(i);
            if (p instanceof Product) names.add(((Product) p).getProductName());
        }
        return names;
    }

    /**
     * The match is exact, so a wait for 10 is met neither by 8 rows nor by 11. The names are read
     * again after the wait so the caller gets the settled list.
     */
    static List<String> loaded(Activity a, int count) throws InterruptedException {
        waitFor(() -> names(list(a)).size() == count);
        return names(list(a));
    }

    static int page(Activity a) {
        // The index is 0 for the left side page, 1 for the product list and 2 for the sort page,
        // as the tests below expect.
        return ((ViewPager) a.findViewById(R.id.productListingPager)).getCurrentItem();
    }

    /**
     * The text is set directly. The suggestion tests rely on this firing the same text-change
     * handling as typing does.
     */
    static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.searchEdit)).setText(text);
    }

    @Test
    public void searchScreenSavesTheQueryAndSuggestsItLater() throws Exception {
        // Category 11 is passed with the open call and must come back unchanged on the listing
        // intent.
        Category phones = new Category(11, "Smartphones", true);
        Activity main = Robolectric.setupActivity(MainMenuActivity.class);
        UiUtils.openSearch(main, false, phones);
        // openSearch does not build the screen itself. It starts an activity whose intent carries
        // the custom SearchClick action, and that intent is then used to build SearchActivity.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("SearchClick", open.getAction());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        search.findViewById(R.id.searchButton).performClick(); // an empty query does nothing
        assertNull(shadowOf(search).getNextStartedActivity());
        type(search, "Apple iPhone");
        search.findViewById(R.id.searchButton).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductListingFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Apple iPhone", started.getStringExtra(SearchManager.QUERY));
        assertEquals(11, ((Category) started.getSerializableExtra("category")).getId());
        // After starting the listing, the search screen finishes itself.
        assertTrue(search.isFinishing());

        // This is a fresh screen, so only the saved history connects it to the query above. The
        // lowercase "iph" matches inside the saved text, so matching ignores case and position.
        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        type(again, "iph");
        ListView suggestions = (ListView) again.findViewById(R.id.searchList);
        // Suggestions are produced off the main thread, so the count is polled instead of read at
        // once.
        waitFor(() -> suggestions.getAdapter().getCount() == 1);
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Apple iPhone", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // A click on the suggestion row's container starts a new search with the saved text.
        row.findViewById(R.id.searchSuggestionRL).performClick();
        assertEquals("Apple iPhone", shadowOf(again).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void anEarlierQueryGetsItsCachedSuggestionsAndAClosedScreenLeavesNoThread() throws Exception {
        // The first screen saves a query and is fully destroyed, so the second screen can reach
        // that query only through the stored history.
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        type(first.get(), "Apple iPhone");
        first.get().findViewById(R.id.searchButton).performClick(); // saved in the history
        first.pause().stop().destroy();

        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        ListView suggestions = (ListView) search.findViewById(R.id.searchList);
        type(search, "zz");
        // The query with no history match must settle at zero rows before the cached path is
        // tried.
        waitFor(() -> suggestions.getAdapter().getCount() == 0);
        type(search, "iph");
        waitFor(() -> suggestions.getAdapter().getCount() == 1);
        type(search, "zz"); // back to earlier queries: their cursors come from the cache
        // This count is read without waiting. A cached cursor must be swapped in synchronously, or
        // these counts would still show the previous query.
        assertEquals(0, suggestions.getAdapter().getCount());
        type(search, "iph");
        assertEquals(1, suggestions.getAdapter().getCount());
        // The cursor that came back from the cache must still be open. A closed one would fail
        // when the row view is built next.
        assertFalse(search.suggestionAdapter.getCursor().isClosed());
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Apple iPhone", ((TextView) row.findViewById(R.id.title)).getText().toString());

        controller.pause().stop().destroy();
        // The private field is reached by reflection and must be shut down after destroy, so
        // renaming the field breaks this test.
        java.lang.reflect.Field executor = SearchActivity.class.getDeclaredField("executor");
        executor.setAccessible(true);
        assertTrue(((java.util.concurrent.ExecutorService) executor.get(search)).isShutdown());
    }

    @Test
    public void queryListsMatchingProductsTenPerPageAndOpensOne() throws Exception {
        // The query has no category, and the first page holds exactly ten rows.
        ProductListingFragmentActivity a = listing(search("samsung", null));
        List<String> first = loaded(a, 10);
        assertTrue(first.toString(), first.stream().allMatch(n -> n.startsWith("Samsung")));
        ListView list = list(a);
        list.getAdapter().getView(9, null, list); // scrolled to the end: the next page
        // The next page adds one product, so the list then holds exactly 11.
        assertEquals(11, loaded(a, 11).size());
        View row = list.getAdapter().getView(0, null, list);
        // An item click opens the product screen with a viewProduct URI and the Product itself as
        // a serialized extra.
        list.performItemClick(row, 0, 0);
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("viewProduct", product.getData().getAuthority());
        assertEquals(first.get(0), ((Product) product.getSerializableExtra("product")).getProductName());
    }

    @Test
    public void categoryAndVirtualCategoryUrisOpenTheirProducts() throws Exception {
        // The listing resolves category 12 from the URL, and its display name comes from the cname
        // parameter appended here.
        ProductListingFragmentActivity a = listing(uri(UiUtils.buildCategoryUrl("categoryListing", 12) + "&cname=Televisions"));
        assertEquals(4, loaded(a, 4).size());
        assertEquals(12, a.getCategory().getId());
        // The virtual category URL carries three ids, and exactly two products come back for it.
        ProductListingFragmentActivity v = listing(uri(UiUtils.buildVirtualCategoryUrl("virtualCategoryListing", 2, 101, 11) + "&cname=Apple"));
        List<String> apple = loaded(v, 2);
        assertTrue(apple.toString(), apple.containsAll(Arrays.asList("Apple iPhone 13 128 GB", "Apple iPhone SE 2022")));
        // Reached only after the adult confirmation: its products are listed.
        assertEquals(Arrays.asList("Massage oil gift set"), loaded(listing(uri(UiUtils.buildCategoryUrl("categoryListing", 4115) + "&cname=Adult toys")), 1));
    }

    @Test
    public void filterNarrowsTheListAndClearRestoresIt() throws Exception {
        ProductListingFragmentActivity a = listing(uri(UiUtils.buildCategoryUrl("categoryListing", 12) + "&cname=Televisions"));
        loaded(a, 4);
        // The middle button of the list page moves the pager to page 0, the filters page.
        pageRoot(a, 1).findViewById(R.id.middleFunctionLayout).performClick();
        assertEquals(0, page(a));
        View filters = pageRoot(a, 0);
        ListView filterList = (ListView) filters.findViewById(android.R.id.list);
        // Filter attributes load asynchronously. The wait for three rows also ties this test to
        // the data set's attribute count.
        waitFor(() -> filterList.getAdapter() != null && filterList.getAdapter().getCount() == 3);
        int resolution = 0;
        while (!((FilterAttribute) filterList.getAdapter().getItem(resolution)).getName().equals("Resolution")) resolution++;
        // Clicking the attribute row opens its single-choice panel, whose radio group is used
        // next.
        filterList.performItemClick(filterList.getAdapter().getView(resolution, null, filterList), resolution, resolution);
        ((android.widget.RadioGroup) filters.findViewById(R.id.selectRadioGroup)).getChildAt(0).performClick(); // Full HD
        filters.findViewById(R.id.rightButton).performClick(); // the panel's choice
        filters.findViewById(R.id.rightButton).performClick(); // apply
        // Applying returns the pager to the list page, which reloads with the filter.
        assertEquals(1, page(a));
        assertEquals(Arrays.asList("Philips 43 in Full HD LED"), loaded(a, 1));

        pageRoot(a, 1).findViewById(R.id.middleFunctionLayout).performClick();
        // Clearing on the filters page and then applying with the right button must bring back all
        // four unfiltered products.
        filters.findViewById(R.id.filtersClearButton).performClick();
        filters.findViewById(R.id.rightButton).performClick();
        assertEquals(4, loaded(a, 4).size());
    }

    /** Smartphones' filters page with the named filter's panel open. */
    static View openFilter(ProductListingFragmentActivity a, String name) throws InterruptedException {
        // Each call starts from the list page. The fixed count of three rows means this helper
        // suits only categories with that many attributes.
        pageRoot(a, 1).findViewById(R.id.middleFunctionLayout).performClick();
        View filters = pageRoot(a, 0);
        ListView list = (ListView) filters.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int i = row(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return filters;
    }

    static int row(ListView list, String name) {
        // Unlike indexOf below, this has no end check and no -1 result, so callers must pass a
        // name the adapter holds.
        int i = 0;
        while (!((FilterAttribute) list.getAdapter().getItem(i)).getName().equals(name)) i++;
        return i;
    }

    /** Taps the chip with the text on the named filter's row, then applies. */
    static void removeChip(View filters, String name, String chip) {
        ListView list = (ListView) filters.findViewById(android.R.id.list);
        // findText compares the whole displayed text, so range chips must be passed with their
        // lowercase prefix, as the spinner and price tests build them.
        findText(list.getAdapter().getView(row(list, name), null, list), chip).performClick();
        filters.findViewById(R.id.rightButton).performClick();
    }

    static ProductListingFragmentActivity phones() throws InterruptedException {
        // Category 11 opens with eight products, the baseline the filter tests narrow from.
        ProductListingFragmentActivity a = listing(uri(UiUtils.buildCategoryUrl("categoryListing", 11) + "&cname=Smartphones"));
        loaded(a, 8);
        return a;
    }

    static void apply(View filters) {
        filters.findViewById(R.id.rightButton).performClick(); // the panel's choice
        filters.findViewById(R.id.rightButton).performClick(); // apply
    }

    @Test
    public void multiChoiceFilterNarrowsTheListAndItsChipRemovesAChoice() throws Exception {
        ProductListingFragmentActivity a = phones();
        View filters = openFilter(a, "Brand");
        ListView options = (ListView) filters.findViewById(R.id.filterMultiList);
        for (String brand : new String[] {"Apple", "Nokia"})
            ((android.widget.CheckBox) findText(options.getAdapter().getView(indexOfOption(options, brand), null, options), brand)).setChecked(true);
        apply(filters);
        // Two chosen brands give three products in total.
        List<String> chosen = loaded(a, 3);
        assertTrue(chosen.toString(), chosen.containsAll(Arrays.asList("Apple iPhone 13 128 GB", "Apple iPhone SE 2022", "Nokia G20")));
        pageRoot(a, 1).findViewById(R.id.middleFunctionLayout).performClick();
        // Removing one brand's chip applies the filter again and leaves the other brand's two
        // products.
        removeChip(filters, "Brand", "Nokia");
        assertEquals(2, loaded(a, 2).size());
    }

    static int indexOfOption(ListView list, String name) {
        // This is the same unbounded scan as row, but over the FilterOption items of a
        // multi-choice panel.
        int i = 0;
        while (!((FilterOption) list.getAdapter().getItem(i)).getName().equals(name)) i++;
        return i;
    }

    @Test
    public void spinnerRangeOfAFilterNarrowsTheListAndItsChipRemovesIt() throws Exception {
        ProductListingFragmentActivity a = phones();
        View filters = openFilter(a, "Screen size");
        android.widget.Spinner min = (android.widget.Spinner) filters.findViewById(R.id.minFilterSpinner);
        // Entry 0 is the " - " placeholder for no bound, so the real values start at index 1.
        assertEquals(" - ", min.getAdapter().getItem(0).toString());
        min.setSelection(4); // from 6.5 in
        // Idling the main looper delivers the spinner's selection callback, which narrows the max
        // spinner's values.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.Spinner max = (android.widget.Spinner) filters.findViewById(R.id.maxFilterSpinner);
        assertEquals("[ - , 6.5 in, 6.6 in, 6.7 in]", items(max).toString()); // from the min on
        max.setSelection(2); // to 6.6 in
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing a maximum must not reset the minimum chosen before it.
        assertEquals(4, min.getSelectedItemPosition());
        apply(filters);
        List<String> mid = loaded(a, 3);
        assertTrue(mid.toString(), mid.containsAll(Arrays.asList("Samsung Galaxy A52s", "Samsung Galaxy A13", "Nokia G20")));
        pageRoot(a, 1).findViewById(R.id.middleFunctionLayout).performClick();
        // The chip text is the localized "to" label in lowercase plus the value. Removing it drops
        // the upper bound and keeps the lower one.
        removeChip(filters, "Screen size", a.getString(R.string.toFilter).toLowerCase() + " 6.6 in");
        assertEquals(4, loaded(a, 4).size()); // 6.5 in and up
    }

    static List<Object> items(android.widget.Spinner s) {
        List<Object> items = new ArrayList<Object>();
        // Every entry is read, placeholder included, so the list can be compared as text.
        for (int i = 0; i < s.getAdapter().getCount(); i++) items.add(s.getAdapter().getItem(i));
        return items;
    }

    @Test
    public void priceRangeNarrowsTheListAndItsChipRemovesABound() throws Exception {
        ProductListingFragmentActivity a = phones();
        View filters = openFilter(a, "Price");
        // Clicking a preset range fills the from field with that range's lower end.
        findText(filters.findViewById(R.id.rangeRadioGroup), "500 - 1000").performClick();
        assertEquals("500", ((EditText) filters.findViewById(R.id.fromFilterEdit)).getText().toString());
        apply(filters);
        List<String> mid = loaded(a, 2);
        assertTrue(mid.toString(), mid.containsAll(Arrays.asList("Samsung Galaxy A52s", "Apple iPhone SE 2022")));
        pageRoot(a, 1).findViewById(R.id.middleFunctionLayout).performClick();
        // The "from" chip removes the lower bound and keeps the preset's upper bound.
        removeChip(filters, "Price", a.getString(R.string.fromFilter).toLowerCase() + " 500");
        assertEquals(4, loaded(a, 4).size()); // up to 1000
    }

    @Test
    public void categoryBreakdownOfAQueryNarrowsTheList() throws Exception {
        // The query runs inside a non-leaf category. The left button then opens the category
        // breakdown on page 0.
        ProductListingFragmentActivity a = listing(search("samsung", new Category(1, "Electronics", false)));
        loaded(a, 10);
        pageRoot(a, 1).findViewById(R.id.leftFunctionLayout).performClick();
        assertEquals(0, page(a));
        ListView categories = (ListView) pageRoot(a, 0).findViewById(android.R.id.list);
        // A normal category drills down, and the breakdown list is replaced by its children.
        tap(categories, "Televisions");
        tap(categories, "Samsung"); // a virtual category: applied at once
        assertEquals(1, page(a));
        List<String> tvs = loaded(a, 2);
        assertTrue(tvs.toString(), tvs.containsAll(Arrays.asList("Samsung QLED Q60B 55 in", "Samsung Crystal UHD 43 in")));
        waitFor(() -> categories.getAdapter() instanceof pl.zallavan.categoryfilters.FilterListAdapter); // Samsung's filters
        pageRoot(a, 1).findViewById(R.id.leftFunctionLayout).performClick(); // back among the brands
        tap(categories, "Samsung"); // the current one again: its filters stay, none fetched
        // This is checked at once with no wait: re-tapping the current virtual category must leave
        // the filter adapter in place.
        assertTrue(categories.getAdapter() instanceof pl.zallavan.categoryfilters.FilterListAdapter);
    }

    @Test
    public void adultCategoryAsksForConfirmationFirst() throws Exception {
        ProductListingFragmentActivity a = listing(search("gift", null));
        loaded(a, 1);
        pageRoot(a, 1).findViewById(R.id.leftFunctionLayout).performClick();
        tap((ListView) pageRoot(a, 0).findViewById(android.R.id.list), "Adult");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.eroticConfirmation), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming stores a boolean flag in the eroticPreferences file. It is polled because the
        // write may not be visible at once.
        waitFor(() -> a.getSharedPreferences("eroticPreferences", 0).getBoolean("enterIntoEroticCategory", false));
    }

    static void tap(ListView list, String name) throws InterruptedException {
        // Drilling down replaces the adapter, so the item is waited for before its index is taken
        // and clicked.
        waitFor(() -> indexOf(list, name) >= 0);
        int i = indexOf(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static int indexOf(ListView list, String name) {
        // Only Category items match, by exact name. -1 comes back both when the name is absent and
        // when no adapter is set, which keeps tap's wait polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Category && name.equals(((Category) item).getName())) return i;
        }
        return -1;
    }

    @Test
    public void sortReordersTheListAndCancelRestoresTheDefault() throws Exception {
        ProductListingFragmentActivity a = listing(search("samsung galaxy", null));
        // The default order is kept so the test can check that cancelling restores it.
        List<String> popular = loaded(a, 8);
        // The right button opens the sort page at pager index 2.
        pageRoot(a, 1).findViewById(R.id.rightFunctionLayout).performClick();
        assertEquals(2, page(a));
        View sort = pageRoot(a, 2);
        TextView byName = (TextView) findText(sort.findViewById(R.id.nameSortGroup), a.getString(R.string.fromAtoZ));
        byName.performClick();
        sort.findViewById(R.id.rightButton).performClick();
        assertEquals(1, page(a));
        // The list already has eight rows, so a count alone would pass at once. The expected first
        // name shows the sorted result has arrived.
        waitFor(() -> names(list(a)).size() == 8 && names(list(a)).get(0).equals("Samsung Galaxy A13"));
        List<String> sorted = new ArrayList<String>(popular);
        // Sorting by name must match the default list sorted case-insensitively.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names(list(a)));

        pageRoot(a, 1).findViewById(R.id.rightFunctionLayout).performClick();
        // The left button on the sort page cancels and restores the default order.
        sort.findViewById(R.id.leftButton).performClick();
        waitFor(() -> names(list(a)).equals(popular));
        // Back from the list page closes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    static View findText(View v, String text) {
        // This is a depth-first search for the first TextView with exactly this text, or null.
        // CheckBox and RadioButton are TextViews too, which the filter tests rely on.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backGoesFromSidePagesToTheList() throws Exception {
        ProductListingFragmentActivity a = Robolectric.buildActivity(ProductListingFragmentActivity.class,
                search("nokia", null)).setup().recreate().get(); // rotated: the pages come back
        loaded(a, 1);
        pageRoot(a, 1).findViewById(R.id.rightFunctionLayout).performClick();
        // Back from the sort page returns to the list rather than closing the screen.
        a.onBackPressed();
        assertEquals(1, page(a));
        pageRoot(a, 1).findViewById(R.id.middleFunctionLayout).performClick();
        // Back from the filters page returns to the list as well.
        a.onBackPressed();
        assertEquals(1, page(a));
    }

    @Test
    public void nothingFoundInACategorySearchesTheWholeCatalogue() throws Exception {
        ProductListingFragmentActivity a = listing(search("samsung", new Category(3, "Books", true)));
        // An empty result in a category makes the listing toast and start a new search. The wait
        // polls for that started activity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(a.getString(R.string.nothingFoundInCategory), ShadowToast.getTextOfLatestToast());
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals("samsung", all.getStringExtra(SearchManager.QUERY));
        // The follow-up search carries no category extra.
        assertNull(all.getSerializableExtra("category"));
    }

    @Test
    public void nothingFoundShowsTheEmptyMessage() throws Exception {
        ProductListingFragmentActivity a = listing(search("zzzz", null));
        TextView empty = (TextView) pageRoot(a, 1).findViewById(R.id.noElements);
        // The empty message is set once the server answers, so its text is polled.
        waitFor(() -> empty.getText().toString().equals(a.getString(R.string.noProductsFound)));
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        // The request for this category fails, and the listing raises a dialog.
        ProductListingFragmentActivity a = listing(uri(UiUtils.buildCategoryUrl("categoryListing", 999) + "&cname=Gone"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Resetting the latest dialog makes the next wait see only a dialog raised by the retry.
        ShadowDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // try again
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void voiceResultsAndTypedQueriesStartTheSearch() {
        Activity main = Robolectric.setupActivity(MainMenuActivity.class);
        // With recognizer results, only the first result becomes the query.
        UiUtils.handleSearchIntent(main, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("dyson", "dice"))));
        assertEquals("dyson", shadowOf(main).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
        UiUtils.handleSearchIntent(main, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "roomba"));
        assertEquals("roomba", shadowOf(main).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
        // A viewProduct URI built from an id must parse back to the same id.
        assertEquals(1052, UiUtils.getIdFromUri(Uri.parse(UiUtils.buildUriString("viewProduct", 1052))));
    }
}
