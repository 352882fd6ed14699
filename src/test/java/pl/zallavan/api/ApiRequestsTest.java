/*
 * Runs each request class of the data layer against the local API server, calling execute()
 * synchronously on the test thread and then reading its getters. Paged tasks are driven in a loop
 * while isReady() holds, so each execute fetches the next page until an empty page stops the loop.
 * setUp loads the country config, which the offers test later reads from
 * MainMenuActivity.countryConfig. The last two tests check that an unreadable body closes the
 * connection and that a server error surfaces as ServiceException.
 */
package pl.zallavan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import pl.ixdavia.common.ListItem;
import pl.ixdavia.common.RemoteImage;
import pl.ixdavia.common.http.HttpRequester;
import pl.ixdavia.common.http.ThumbnailLoader;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.branches.Branch;
import pl.zallavan.categories.Category;
import pl.zallavan.categoryfilters.FilterAttribute;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.product.Product;
import pl.zallavan.search.SortOrder;
import pl.zallavan.shops.Opinion;
import pl.zallavan.shops.Shop;
import pl.zallavan.shops.ShopRating;
import pl.zallavan.utils.ChangelogVersion;
import pl.zallavan.utils.HttpApiClient;

/** Each request family of the data layer against the API server stand-in (stubs/apiserver). */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Called for its effect of loading the country config that the requests read; the return
        // value is not used.
        MainMenuActivity.getCountryConfig(context);
    }

    private static List<String> names(List<? extends RemoteImage> products) {
        List<String> names = new ArrayList<String>();
        // The cast fails if a list holds anything other than Product.
        for (RemoteImage p : products) names.add(((Product) p).getProductName());
        return names;
    }

    @Test
    public void searchFindsTheProductsWhoseNamesMatchInPagesOfTen() throws Exception {
        ProductSearchTask search = new ProductSearchTask(null, "samsung", SortOrder.NAME, "asc", null, -1, false, context);
        List<Integer> pages = new ArrayList<Integer>();
        List<String> found = new ArrayList<String>();
        // Eleven matches give pages of 10 and 1; only the empty third page ends the loop, so a
        // short page alone does not clear isReady.
        while (search.isReady()) {
            search.execute();
            pages.add(search.getProducts().size());
            found.addAll(names(search.getProducts()));
        }
        assertEquals(Arrays.asList(10, 1, 0), pages);
        List<String> sorted = new ArrayList<String>(found);
        // Name order is checked by comparing with a case-insensitive sort of the same names.
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, found);
        for (String name : found) assertTrue(name, name.toLowerCase().contains("samsung"));
        assertTrue(search.hasCategories());

        // The last flag includes adult products: without it the query finds nothing, with it one
        // product.
        ProductSearchTask adult = new ProductSearchTask(null, "massage", null, null, null, -1, false, context);
        adult.execute();
        assertEquals(0, adult.getProducts().size());
        adult = new ProductSearchTask(null, "massage", null, null, null, -1, true, context);
        adult.execute();
        assertEquals(1, adult.getProducts().size());
    }

    @Test
    public void categoriesVirtualCategoriesAndTheirListing() throws Exception {
        CategoriesRequest top = new CategoriesRequest(null, 0, context);
        top.execute();
        assertEquals("[Electronics, Home and garden, Books, Adult]", top.getCategories().toString());
        Category electronics = top.getCategories().get(0);
        // Top categories cannot be selected, and their children's product counts add up to the
        // parent's count.
        assertFalse(electronics.isSelectable());
        CategoriesRequest children = new CategoriesRequest(null, electronics.getId(), context);
        children.execute();
        int sum = 0;
        for (Category c : children.getCategories()) sum += c.getProductsCount();
        assertEquals(electronics.getProductsCount(), sum);

        CategoriesTask brands = new CategoriesTask(null, 11, context);
        brands.execute();
        assertEquals("[Samsung, Apple, Nokia]", brands.getCategories().toString());
        Category apple = brands.getCategories().get(1);
        assertTrue(apple.isVirtual());
        // A virtual category becomes a filter JSON pairing its filter id with its option id, so
        // the listing returns only that brand.
        String filter = "[{\"Id\":" + apple.getFilterId() + ",\"Options\":[" + apple.getOptionId() + "]}]";
        ProductListLoader listing = new ProductListLoader(null, apple.getId(), SortOrder.PRICE, "asc", filter, false);
        listing.execute();
        assertEquals(Arrays.asList("Apple iPhone SE 2022", "Apple iPhone 13 128 GB"), names(listing.getProducts()));

        CategorySearchTask breakdown = new CategorySearchTask(null, 0, "samsung", "");
        breakdown.execute();
        // The first entry has no name and counts all 11 matches, the same 10 plus 1 found by the
        // paged search.
        assertEquals("[null, Electronics, Home and garden]", breakdown.getResults().toString());
        assertEquals(11, breakdown.getResults().get(0).getProductsCount());
    }

    @Test
    public void categoryFiltersMergeTheRangeVariant() throws Exception {
        CategoryFiltersRequest request = new CategoryFiltersRequest(null, 11, context);
        request.execute();
        List<FilterAttribute> filters = request.getFilters();
        assertEquals(3, filters.size());
        assertEquals("[Samsung, Apple, Nokia]", filters.get(0).getItems().toString());
        FilterAttribute size = filters.get(1);
        assertEquals("multichoice", size.getType());
        assertNotNull(size.getParent());
        // The size filter keeps the range variant as its parent, whose first item is named " - ".
        assertEquals(" - ", size.getParent().getItems().get(0).getName());
        assertEquals("range", filters.get(2).getType());
        // the price range filter applied to a listing
        ProductListLoader cheap = new ProductListLoader(null, 11, SortOrder.PRICE, "asc", "[{\"Id\":900,\"Options\":null,\"From\":200,\"To\":500}]", false);
        cheap.execute();
        assertEquals(Arrays.asList("Nokia G20", "Samsung Galaxy A13"), names(cheap.getProducts()));
    }

    @Test
    public void productDetailsImagesSpecificationAndReviews() throws Exception {
        ProductRequest request = new ProductRequest(null, 1001, context);
        request.execute();
        Product product = request.getProduct();
        assertEquals("Samsung Galaxy S22 128 GB", product.getProductName());
        assertEquals("Compact flagship phone.<br/>Triple camera, 120 Hz display.", product.getDescription());
        assertEquals(3, product.getOpinionsCount());
        // Delta 0 demands the exact minimum price.
        assertEquals(1399, product.getMinPrice(), 0);

        ProductImagesRequest images = new ProductImagesRequest(null, 1001, context);
        images.execute();
        assertEquals(3, images.getImageUrls().size());
        // Loads the first image URL through the thumbnail loader; the decoded bitmap is 48 pixels
        // wide.
        Bitmap bitmap = new ThumbnailLoader(context, new URL(images.getImageUrls().get(0))).loadThumbnail();
        assertEquals(48, bitmap.getWidth());

        ProductSpecificationRequest specification = new ProductSpecificationRequest(null, 1006, context);
        specification.execute();
        assertEquals(3, specification.getSpecifications().size());
        assertEquals("{Main=[12 MP]}", specification.getSpecifications().get(2).getAttributes().toString());

        ProductReviewsRequest reviews = new ProductReviewsRequest(null, 1001, context);
        reviews.execute();
        assertEquals(3, reviews.getReviews().size());
        assertEquals("Gets warm", reviews.getReviews().get(0).getTitle());
        // With only 3 reviews, a second execute fetches an empty page and clears isReady.
        reviews.execute();
        assertFalse(reviews.isReady());
    }

    @Test
    public void productsByIdsAndTopProducts() throws Exception {
        // The unknown id 42 is dropped, and the rest come back in the order the ids were
        // requested.
        ProductsByIdsTask byIds = new ProductsByIdsTask(null, new long[] {1006, 1001, 42}, context);
        byIds.execute();
        assertEquals(Arrays.asList("Apple iPhone 13 128 GB", "Samsung Galaxy S22 128 GB"), names(byIds.getProducts()));

        TopProductsTask top = new TopProductsTask(null);
        List<Integer> pages = new ArrayList<Integer>();
        while (top.isReady()) {
            top.execute();
            pages.add(top.getProducts().size());
        }
        // Twenty-five top products arrive as 10, 10 and 5, then an empty page ends the loop.
        assertEquals(Arrays.asList(10, 10, 5, 0), pages);
    }

    @Test
    public void productByCodeFindsAnEanAndReportsAnInvalidCode() throws Exception {
        ProductByCodeTask found = new ProductByCodeTask(null, "3800000010019", context);
        found.execute();
        // A found code reports 1 with the product list; the code differing only in its last digit
        // reports 2 and leaves the list null.
        assertEquals(1, found.getErrorCode());
        assertEquals(1001, found.getProducts().get(0).getProductId());

        ProductByCodeTask invalid = new ProductByCodeTask(null, "3800000010010", context);
        invalid.execute();
        assertEquals(2, invalid.getErrorCode());
        assertNull(invalid.getProducts());

        ProductByCodeTask auction = new ProductByCodeTask(null, "5901234123457", context);
        auction.execute();
        // A code with no product yields a search string for the auction listing.
        assertEquals("Vintage camera lens", auction.getAllegroSearchString());

        // This code is refused as an invalid EAN; the next one, differing in the last digit, is
        // saved.
        AddEanCodeRequest badCode = new AddEanCodeRequest(null, "4006381333932", "Pencil", null, context);
        badCode.execute();
        assertEquals(ErrorCode.ERROR_INVALID_EAN, badCode.getResult().error);
        AddEanCodeRequest add = new AddEanCodeRequest(null, "4006381333931", "Pencil", null, context);
        add.execute();
        assertTrue(add.getResult().eanSaved);
        assertEquals(ErrorCode.ERROR_NONE, add.getResult().error);
        ProductByCodeTask added = new ProductByCodeTask(null, "4006381333931", context);
        added.execute();
        // A code added by a user comes back with product id -1 and the given name as description.
        assertEquals(-1, added.getProducts().get(0).getProductId());
        assertEquals("Pencil", added.getProducts().get(0).getDescription());
    }

    @Test
    public void offersComeSortedByPrice() throws Exception {
        ProductOffersRequest offers = new ProductOffersRequest(null, 1006, SortOrder.PRICE, "asc");
        offers.execute();
        List<? extends ListItem> regular = offers.getRegularOffers();
        assertEquals(3, regular.size());
        for (int i = 1; i < regular.size(); i++)
            assertTrue(((Shop) regular.get(i - 1)).getScore() <= ((Shop) regular.get(i)).getScore());
        Shop techStore = (Shop) regular.get(1);
        assertEquals("TechStore", techStore.getTitle());
        assertEquals(2, techStore.getOffers().size());
        assertEquals("http://image.shop.example/data/shops/1/logo.png", techStore.getRemoteUrl().toString());

        ProductOffersRequest promoted = new ProductOffersRequest(null, 1001, SortOrder.PRICE, "desc");
        promoted.execute();
        assertEquals("HomeLine", ((Shop) promoted.getPromotedOffers().get(0)).getTitle());
        // In descending order the first regular shop scores 1429, while HomeLine is listed apart
        // as promoted.
        assertEquals(1429, ((Shop) promoted.getRegularOffers().get(0)).getScore(), 0);

        CountryConfig given = MainMenuActivity.countryConfig;
        MainMenuActivity.countryConfig = null; // the shared config not set yet: the given one serves
        ProductOffersRequest beforeSet = new ProductOffersRequest(given, 1006, SortOrder.PRICE, "asc");
        beforeSet.execute();
        assertEquals(3, beforeSet.getRegularOffers().size());
    }

    @Test
    public void shopReviewStatisticsMatchTheReviews() throws Exception {
        ShopReviewsTask reviews = new ShopReviewsTask(null, 1, context);
        List<Opinion> all = new ArrayList<Opinion>();
        // All review pages are collected, so the count and average cover every review.
        while (reviews.isReady()) {
            reviews.execute();
            all.addAll(reviews.getReviews());
        }
        double sum = 0;
        for (Opinion o : all) sum += o.getRating();
        ShopReviewStatsTask stats = new ShopReviewStatsTask(null, 1, context);
        stats.execute();
        ShopRating rating = stats.getStatistics();
        assertEquals(all.size(), rating.getOpinionCount());
        // The shop's average must equal the mean of all ratings rounded to the nearest whole
        // number.
        assertEquals(Math.round(sum / all.size()), rating.getAverageRating());
    }

    @Test
    public void shopAndBranches() throws Exception {
        ShopTask shop = new ShopTask(null, 2, context);
        shop.execute();
        assertEquals("MegaMarket", shop.getShop().getTitle());
        assertEquals("Plovdiv", shop.getShop().getCity());
        ShopBranchesTask branches = new ShopBranchesTask(null, 3, context);
        branches.execute();
        Branch first = branches.getBranches().get(0);
        assertEquals("HomeLine Burgas", first.getName());
        assertEquals(42.4975, first.getLatitude(), 1e-6);
        assertEquals(2, branches.getBranches().size());
    }

    @Test
    public void suggestionsAndAppVersions() throws Exception {
        // The query keeps its surrounding spaces and still matches both tablets.
        SuggestionsTask suggestions = new SuggestionsTask(null, " galaxy tab ", context);
        suggestions.execute();
        assertEquals(Arrays.asList("Samsung Galaxy Tab A8", "Samsung Galaxy Tab S8"), suggestions.getSuggestions());

        AppVersionRequest versions = new AppVersionRequest(null, context, "2.0.1", "android");
        versions.execute();
        List<String> numbers = new ArrayList<String>();
        for (ChangelogVersion v : versions.getAppVersions().getVersions()) numbers.add(v.getVersion());
        // Versions come newest first, including the one passed as current.
        assertEquals(Arrays.asList("2.1.0", "2.0.1", "1.9.0"), numbers);
    }

    @Test
    public void aBodyThatFailsToReadClosesTheConnection() throws Exception {
        // Both requester classes must behave the same on a broken body.
        for (HttpRequester requester : new HttpRequester[] {new HttpRequester(), new HttpApiClient()}) {
            // Port 0 lets the system pick a free port; the socket listens on loopback only with a
            // backlog of 1.
            try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                Thread client = new Thread(() -> {
                    try {
                        // getString must throw on the broken body; reaching fail() means it
                        // returned.
                        requester.getString("http://127.0.0.1:" + server.getLocalPort() + "/", null);
                        fail();
                    } catch (Exception expected) {
                    }
                });
                client.start();
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and discards the request headers up to the blank line that ends them.
                    while (!in.readLine().isEmpty()) {
                    }
                    // a gzip body that is not gzip: reading it fails
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nContent-Length: 4\r\n\r\nnone".getBytes());
                    // read returns -1 only once the client has closed its end; the 5 s timeout
                    // turns a connection left open into SocketTimeoutException instead of hanging.
                    socket.setSoTimeout(5000);
                    assertEquals(-1, in.read());
                }
                // Waits for the client thread before the next requester reuses the pattern.
                client.join();
            }
        }
    }

    @Test
    public void aServerErrorBecomesAServiceException() throws Exception {
        try {
            // Product 999 makes the server answer with an error status, which the request must
            // raise as ServiceException.
            new ProductRequest(null, 999, context).execute();
            fail();
        } catch (ServiceException expected) {
        }
    }
}
