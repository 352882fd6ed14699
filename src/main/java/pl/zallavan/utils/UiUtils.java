/*
 * Static helpers shared by the app's screens, grouped in sections: org.json parsers that build
 * Product, Category, Shop, Opinion and other model objects; view and action-bar setup; price and
 * count text; navigation and barcode intents; and clipboard, history, sharing and cached version
 * storage. The parsers share jsonList, which reads arrays wrapped one object deep and yields an
 * empty array when any level is missing, so their loops simply run zero times. Required keys are
 * read with get methods that throw JSONException; optional ones use opt methods that fall back to
 * 0, false or empty text. Clipboard and history work goes through ProductStore on the calling
 * thread, with toasts posted back through a handler.
 */
package pl.zallavan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pazaruvaj.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.ixdavia.common.AppUtil;
import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.ErrorInfo;
import pl.ixdavia.common.camera.CaptureActivity;
import pl.ixdavia.common.camera.ScanResultHandler;
import pl.ixdavia.common.search.SearchSuggestionSaver;
import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.gallery.BitmapEncoder;
import pl.zallavan.gallery.ProductGallery;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.products.ProductListingFragmentActivity;
import pl.zallavan.products.ProductStore;
import pl.zallavan.products.ResultCode;
import pl.zallavan.search.SearchActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.zallavan.branches.Branch;
import pl.zallavan.categories.Category;
import pl.zallavan.categoryfilters.FilterAttribute;
import pl.zallavan.categoryfilters.FilterOption;
import pl.zallavan.opinions.Opinion;
import pl.zallavan.opinions.VoteType;
import pl.zallavan.product.Product;
import pl.zallavan.shops.Shop;
import pl.zallavan.shops.ShopOffer;
import pl.zallavan.shops.ShopRating;

public class UiUtils {

    // ---- JSON parsers (keys shared with the API server's data in stubs/) ----

    private static String deviceId;

    /**
     * The DID header of every API call: one random id per process.
     */
    public static synchronized String getDeviceId() {
        // Synchronized, so two threads calling at once still share one id; because the field is
        // static, each process start makes a new id.
        if (deviceId == null)
            deviceId = UUID.randomUUID().toString();
        return deviceId;
    }

    /** The array inner of the object outer ("arrays sit one level down"); empty when absent. */
    private static JSONArray jsonList(JSONObject json, String outer, String inner) {
        // Example: an object holding options with an option array inside gives that array; a
        // missing options object or option array gives a new empty array.
        JSONObject wrapper = json.optJSONObject(outer);
        JSONArray array = wrapper == null ? null : wrapper.optJSONArray(inner);
        return array == null ? new JSONArray() : array;
    }

    private static URL toUrl(String url) {
        try {
            // optString gives empty text for a missing key and the text null for a JSON null, so
            // both give no URL; a malformed address also gives null instead of throwing.
            return url.length() == 0 || "null".equals(url) ? null : new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static Product parseProduct(JSONObject p) throws JSONException {
        // id and name are required and throw JSONException when missing; rating, prices and counts
        // default to 0.
        Product product = new Product(p.getLong("id"), p.getString("name"), p.optDouble("rating", 0),
                p.optInt("shops_count"), p.optDouble("min_price", 0), p.optDouble("max_price", 0),
                p.optInt("shops_count"), p.optString("image_url"));
        // The thumbnail address goes into the product's URL field; no thumbnail leaves it null.
        product.setUrl(toUrl(p.optString("thumbnail_url")));
        product.setOpinionsCount(p.optInt("reviews_count"));
        product.setOfferCount(p.optInt("offers_count"));
        return product;
    }

    public static Category parseCategory(JSONObject c) throws JSONException {
        // is_leaf is required along with id and name; products_count falls back to 0.
        Category category = new Category(c.getInt("id"), c.getString("name"), c.getBoolean("is_leaf"));
        category.setProductsCount(c.optInt("products_count"));
        return category;
    }

    /** A virtual category: the parent's id, the filter id as level, the option id as count. */
    public static Category parseFilterCategory(JSONObject f, int filterId, int parentId) throws JSONException {
        // The option id arrives as a string and is parsed to an int; non-numeric text throws
        // NumberFormatException rather than JSONException.
        return new Category(parentId, f.getString("name"), filterId, Integer.parseInt(f.getString("id")));
    }

    public static FilterAttribute parseFilter(JSONObject f) throws JSONException {
        return parseFilter(f, f.getString("type"));
    }

    /** Typed "multichoice": FilterAttribute.setParent gives such a filter's parent a " - " entry. */
    public static FilterAttribute parseRangeFilter(JSONObject f) throws JSONException {
        return parseFilter(f, "multichoice");
    }

    private static FilterAttribute parseFilter(JSONObject f, String type) throws JSONException {
        // The type comes from the caller, so parseFilter(f) needs a type key while
        // parseRangeFilter ignores it.
        FilterAttribute filter = new FilterAttribute(f.getInt("id"), f.getString("name"), type);
        ArrayList<FilterOption> items = new ArrayList<FilterOption>();
        JSONArray options = jsonList(f, "options", "option");
        // Each option needs both id and name; option ids stay strings, unlike the int filter id.
        for (int i = 0; i < options.length(); i++)
            items.add(new FilterOption(options.getJSONObject(i).getString("id"), options.getJSONObject(i).getString("name")));
        filter.setItems(items);
        return filter;
    }

    /** One shop's offer of a product, with its variants (ShopOffer keys). */
    public static Shop parseOffer(JSONObject o) throws JSONException {
        // shop_id, price, name, click_url and title are required; if one is missing, the throw
        // loses the whole offer.
        Shop shop = new Shop(o.getLong("shop_id"), o.getDouble("price"), o.getString("name"),
                o.getString("click_url"), o.getString("title"), toUrl(o.optString("logo_url")),
                o.optInt("availability"), o.optBoolean("is_bidding"));
        shop.setAverageRating(o.optDouble("shop_rating", 0));
        shop.setSelectedIndex(o.optInt("shop_reviews_count"));
        List<ShopOffer> offers = new ArrayList<ShopOffer>();
        // Each variant object is handed whole to ShopOffer, which reads its own keys.
        JSONArray variants = jsonList(o, "variants", "variant");
        for (int i = 0; i < variants.length(); i++)
            offers.add(new ShopOffer(variants.getJSONObject(i)));
        shop.setOffers(offers);
        return shop;
    }

    public static Shop parseShop(JSONObject s) throws JSONException {
        // Only id and title are required; every other text field becomes empty text when missing.
        return new Shop(s.getLong("id"), s.optString("url"), s.getString("title"), s.optString("street"),
                s.optString("postal_code"), s.optString("city"), s.optString("phone"), s.optString("cellphone"),
                s.optString("fax"), s.optString("infoline"), s.optString("email"), toUrl(s.optString("logo_url")));
    }

    /** A product review. */
    public static Opinion parseOpinion(JSONObject r) throws JSONException {
        // text and a double rating are required; the two zeros are fixed here, and vote falls back
        // to VoteType.VOTE_NONE. isNull is true for both a missing key and a JSON null, so either
        // gives a null product name rather than the text null.
        Opinion opinion = new Opinion(r.getLong("id"), r.getString("text"), r.optString("pros"),
                r.optString("cons"), r.optString("date"), r.optString("author"), r.optString("title"),
                r.getDouble("rating"), 0, 0, r.optInt("vote", VoteType.VOTE_NONE),
                r.isNull("product_name") ? null : r.getString("product_name"));
        // The part ratings default to 0 when absent.
        opinion.setQualityRating(r.optInt("rating_quality"));
        opinion.setPriceRating(r.optInt("rating_price"));
        opinion.setAppearanceRating(r.optInt("rating_appearance"));
        return opinion;
    }

    /** A shop review; rating and part ratings 0-10. */
    public static pl.zallavan.shops.Opinion parseShopReview(JSONObject r) throws JSONException {
        // rating and text are required; thumb and the part ratings default to 0, and vote to
        // VoteType.VOTE_NONE.
        return new pl.zallavan.shops.Opinion(r.optString("title"), r.optString("author"), r.optString("date"),
                r.getInt("rating"), r.optInt("rating_delivery"), r.optInt("rating_communication"),
                r.optInt("rating_service"), r.getString("text"), r.optInt("thumb"), r.optInt("vote", VoteType.VOTE_NONE));
    }

    /** Takes the whole response body; the figures sit in Response.Result. */
    public static ShopRating parseShopRating(String response) throws JSONException {
        // Throws JSONException when the body is not a JSON object, or when Response or Result is
        // missing.
        JSONObject r = new JSONObject(response).getJSONObject("Response").getJSONObject("Result");
        // Every count read with getInt is required; only the delivery and service ratings default
        // to 0. The literal zeros and null are fixed values this parser always passes.
        return new ShopRating(r.getLong("shop_id"), r.getInt("excellent"), r.getInt("reviews_count"),
                r.getInt("good"), r.getInt("average_rating"), r.getInt("neutral"), r.getInt("bad"),
                r.getInt("terrible"), r.getInt("recommend"), r.getInt("not_recommend"), 0, 0, 0,
                r.optInt("rating_delivery"), r.optInt("rating_service"), 0, null, 0, 0, r.getInt("reviews_count"));
    }

    public static Branch parseBranch(JSONObject b) throws JSONException {
        // All three keys are required, and latitude and longitude are read as doubles.
        return new Branch(b.getString("name"), b.getDouble("latitude"), b.getDouble("longitude"));
    }

    public static List<String> parseSuggestions(JSONObject result) throws JSONException {
        List<String> suggestions = new ArrayList<String>();
        // Suggestions are plain strings inside suggestions.suggestion; a response with none gives
        // an empty list.
        JSONArray array = jsonList(result, "suggestions", "suggestion");
        for (int i = 0; i < array.length(); i++)
            suggestions.add(array.getString(i));
        return suggestions;
    }

    /** The Result of .getAppVersions as text; the newest version comes first. */
    public static ChangelogModule parseChangelog(String json) throws JSONException {
        // json is the changelog object itself, not a whole response with a Response wrapper.
        JSONObject module = new JSONObject(json);
        ArrayList<ChangelogVersion> versions = new ArrayList<ChangelogVersion>();
        JSONArray versionArray = jsonList(module, "versions", "version");
        for (int i = 0; i < versionArray.length(); i++) {
            JSONObject v = versionArray.getJSONObject(i);
            ArrayList<ChangelogItem> changes = new ArrayList<ChangelogItem>();
            JSONArray changeArray = jsonList(v, "changes", "change");
            for (int j = 0; j < changeArray.length(); j++) {
                JSONObject c = changeArray.getJSONObject(j);
                // type and priority default to empty text; value is required, so one change
                // without it fails the whole parse.
                changes.add(new ChangelogItem(c.optString("type"), c.optString("priority"), c.getString("value")));
            }
            // Versions keep the response order, so the newest stays first.
            versions.add(new ChangelogVersion(v.getString("version"), v.optString("date"), changes));
        }
        // A missing module_name gives empty text.
        return new ChangelogModule(module.optString("module_name"), versions);
    }

    /** Plain-text line breaks of a product description become HTML breaks for the template. */
    public static String formatDescription(String description) {
        // Trimming first drops leading and trailing breaks. Converting \r\n before \n turns a
        // Windows break into one <br/> with no stray carriage return. Example: " a\r\nb\n" gives
        // "a<br/>b".
        return description.trim().replace("\r\n", "\n").replace("\n", "<br/>");
    }


    // ---- end of JSON parsers ----

    // ---- views, fonts and the action bar ----

    /** Sets the typeface on every TextView under root, however deep. */
    public static void applyTypeface(ViewGroup root, Typeface typeface) {
        // The recursion reaches every depth; TextView subclasses such as Button and EditText get
        // the typeface too, and other leaf views are skipped.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5 px, and 10 dp gives 15.5, cut to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The title is the bar's custom view, a TextView (the sliding menu switches its ellipsize and
     * focus); home is enabled, since it toggles the menu.
     */
    public static void setupActionBar(ActionBar bar, Activity activity, CharSequence title) {
        // The custom title view is built only on the first call for a bar; later calls only
        // replace its text.
        if (!(bar.getCustomView() instanceof TextView)) {
            TextView view = new TextView(activity);
            view.setTextAppearance(activity, R.style.TextAppearance_Sherlock_Widget_ActionBar_Title);
            view.setTypeface(Fonts.getRoboto(activity));
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setFocusableInTouchMode(true);
            bar.setCustomView(view);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            bar.setHomeButtonEnabled(true);
        }
        ((TextView) bar.getCustomView()).setText(title);
    }

    public static String getActionBarTitle(ActionBar bar) {
        View view = bar.getCustomView();
        // Falls back to the bar's own title when setupActionBar has not installed a TextView.
        CharSequence title = view instanceof TextView ? ((TextView) view).getText() : bar.getTitle();
        return title == null ? null : title.toString();
    }

    /** The fragment's index in its manager, -1 while it is not active there (then putFragment throws). */
    public static int getFragmentIndex(Fragment fragment) {
        try {
            // Reads the support Fragment's private mIndex field by reflection; any reflection
            // failure drops to the isAdded check.
            Field index = Fragment.class.getDeclaredField("mIndex");
            index.setAccessible(true);
            return index.getInt(fragment);
        } catch (Exception e) {
            // The fallback only tells added from not added: 0 stands for any active fragment, not
            // its real index.
            return fragment.isAdded() ? 0 : -1;
        }
    }

    /** Sets the 0-10 value halved on the bar, or hides label and bar when there is none. */
    public static void showRating(TextView label, RatingBar bar, int value) {
        // Zero or a negative value hides both views, though the rating is still set.
        label.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        bar.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        // Example: 7 out of 10 shows 3.5 stars.
        bar.setRating(value / 2f);
    }

    public static int measureHeight(View view, boolean parentWidth) {
        // With parentWidth and a View parent, the parent's laid-out width is used; otherwise the
        // view's own width is used, which is 0 before its first layout.
        int width = parentWidth && view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : view.getWidth();
        // An exact width with an unspecified height makes the view report the height its content
        // needs at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /** Grows the view from collapsedHeight to its full height (expand) or shrinks it back. */
    public static Animation createSlideAnimation(final View view, final boolean expand, final int collapsedHeight) {
        // The full height is measured once here, so content that changes while the animation runs
        // does not alter the target.
        final int fullHeight = measureHeight(view, true);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float time, Transformation t) {
                float part = expand ? time : 1 - time;
                // Example: collapsed 100 and full 300 give 200 halfway in either direction; the
                // last frame leaves exactly 300 when expanding or 100 when collapsing.
                view.getLayoutParams().height = (int) (collapsedHeight + (fullHeight - collapsedHeight) * part);
                // requestLayout on every frame makes each new height take effect.
                view.requestLayout();
            }
        };
        animation.setDuration(300);
        return animation;
    }

    public static void setupWebView(WebView webView, boolean scrollable) {
        // A transparent background lets the layout behind show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(scrollable);
        webView.setHorizontalScrollBarEnabled(scrollable);
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns no more bytes, so the whole stream is buffered in memory
        // before decoding.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        AppUtil.closeQuietly(in);
        // The bytes are decoded only once, at the end, so UTF-8 characters split across two buffer
        // reads stay whole.
        return out.toString("UTF-8");
    }

    /** "roboto.ttf" gives "roboto". */
    public static String fontFamilyName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Only the last dot counts: "my.font.ttf" gives "my.font", and a name without a dot is
        // returned whole.
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * Shows the animator's loading child (1) while the loader works, then the content child (0).
     * A failure goes to the callback when there is one.
     */
    public static void displayImage(Activity activity, ImageView view, final ViewAnimator animator, String url,
            DisplayImageOptions options, ImageLoader loader, final ImageLoadCallback callback) {
        // Child 1, the loading view, is shown before the load starts.
        if (animator != null) animator.setDisplayedChild(1);
        loader.displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
                if (animator != null) animator.setDisplayedChild(0);
                if (callback != null) callback.onImageLoaded(bitmap);
            }

            @Override
            public void onLoadingFailed(String uri, View v, FailReason reason) {
                // With a callback, the animator is left on the loading child and the callback
                // decides what to show; without one, the content child comes back.
                if (callback != null) callback.onImageFailed(reason);
                else if (animator != null) animator.setDisplayedChild(0);
            }
        });
    }

    // ---- text ----

    public static void formatPrice(Context context, double price, StringBuilder out) {
        // Appends to out, so several prices can share one builder; the number is shaped by the
        // country config's currency format.
        out.append(MainMenuActivity.getCountryConfig(context).getCurrencyFormat().format(price));
    }

    /** "min[ - max] currency · in N shops", the prices in bold; empty while no shop offers it. */
    public static SpannableStringBuilder buildPriceAndShopText(Context context, Product product) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (product.getShopsCount() > 0) {
            StringBuilder price = new StringBuilder();
            formatPrice(context, product.getMinPrice(), price);
            if (product.getMaxPrice() > product.getMinPrice()) {
                // The range is added only when max is strictly higher, so equal prices show a
                // single value. Example: min 10 and max 25 give "10 - 25" in the currency format.
                formatPrice(context, product.getMaxPrice(), price.append(" - "));
            }
            text.append(price).append(' ').append(context.getString(R.string.currency));
            // The bold span covers only what is in the builder now, the price and currency;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the shop text appended next from being bold.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(" · ").append(getShopsCountText(context, product));
        }
        return text;
    }

    public static String formatOpinionsCount(Context context, int count) {
        return countText(context, count, R.array.opinionsCount);
    }

    /** The shop count is the product's rating. */
    public static String getShopsCountText(Context context, Product product) {
        return countText(context, product.getShopsCount(), R.array.shopsCount);
    }

    /** The count in the plural form that AppUtil.pickOfferString picks from the array ("%d ..."). */
    private static String countText(Context context, int count, int texts) {
        // texts is passed for both string-array arguments; the entry picked for count is a format
        // whose %d receives count.
        return String.format(AppUtil.pickOfferString(context, count, R.array.countRanges, R.array.countDigitRanges,
                texts, texts), count);
    }

    public static String formatAuthor(Context context, String author) {
        // The text null is treated as no author, since optString gives that text for a JSON null.
        return TextUtils.isEmpty(author) || "null".equals(author) ? context.getString(R.string.anonymous) : author;
    }

    /** A "yyyy-MM-dd..." date in the device's short date format; other text is returned as it is. */
    public static String formatDate(Context context, String date) {
        try {
            // parse reads only the leading date, so any time text after it is ignored; unparsable
            // or null input is caught and returned unchanged.
            return DateFormat.getDateFormat(context).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    // ---- navigation, search and barcodes ----

    /**
     * A query that starts with the code prefix is a scanned barcode and is looked up; any other is
     * saved as a suggestion and opens the product listing (category may be null: whole catalogue).
     */
    public static void startSearch(Activity activity, String query, Category category) {
        String code = activity.getString(R.string.code);
        // The prefix is the text of the code resource; it is cut off so the task gets only the
        // code itself.
        if (query.startsWith(code)) {
            new BarcodeSearchTask(query.substring(code.length()), activity).execute();
            return;
        }
        // Only text searches are saved as suggestions; barcode lookups are not.
        SearchSuggestionSaver.saveSearch(activity, query);
        Intent intent = new Intent(activity, ProductListingFragmentActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        // A null category is still put as the extra, so the listing receives no category.
        intent.putExtra("category", category);
        activity.startActivity(intent);
    }

    /** Opens the search screen, searching in category (null: everywhere). */
    public static void openSearch(Activity activity, boolean fromMenu, Category category) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.setAction("SearchClick");
        intent.putExtra("categoryToSearch", category);
        intent.putExtra(ZallavanSlidingMenu.ACTIVITY_RAN_FROM_MENU, fromMenu ? 1 : 0);
        activity.startActivity(intent);
    }

    /** The typed query, or the first voice result. */
    public static void handleSearchIntent(Activity activity, Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        ArrayList<String> voice = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Typed text wins; the first voice result is used only when no query was typed.
        if (query == null && voice != null && !voice.isEmpty()) {
            query = voice.get(0);
        }
        // With neither a typed query nor a voice result, no search starts.
        if (query != null) {
            startSearch(activity, query, null);
        }
    }

    /** "app://authority/id": ProductView reads the authority, ShopView the first digits. */
    public static String buildUriString(String authority, long id) {
        return "app://" + authority + "/" + id;
    }

    public static int getIdFromUri(Uri uri) {
        Matcher digits = Pattern.compile("[0-9]+").matcher(uri.toString());
        return digits.find() ? Integer.parseInt(digits.group()) : -1;
    }

    /** Callers append "&cname=...". */
    public static String buildCategoryUrl(String authority, int categoryId) {
        return "app://" + authority + "?id=" + categoryId;
    }

    public static String buildVirtualCategoryUrl(String authority, int optionId, int filterId, int parentId) {
        // The three ids match what parseFilterCategory stores: the option id, the filter id and
        // the parent id.
        return "app://" + authority + "?optionId=" + optionId + "&filterId=" + filterId + "&parentId=" + parentId;
    }

    public static void showImageGallery(Activity activity, Product product, int position) {
        Intent intent = new Intent(activity, ProductGallery.class);
        // The whole Product goes in the prod_id extra, so the gallery receives the object and not
        // a number.
        intent.putExtra("prod_id", product);
        intent.putExtra("gal_selected_item", position);
        activity.startActivity(intent);
    }

    public static void closeProductView(Activity productView) {
        productView.finish();
    }

    /** Every screen's onResume (and the guide's onCreate): the shared country config is there again. */
    public static void handleActivityResume(Activity activity) {
        MainMenuActivity.getCountryConfig(activity);
    }

    /** The scanner, for result: request code 1; result 13 asks for the code by hand. */
    public static void startBarcodeScan(Activity activity) {
        activity.startActivityForResult(createBarcodeScanIntent(activity), 1);
    }

    /** ORIENTATION is restored by the scanner when it closes. */
    public static Intent createBarcodeScanIntent(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("ORIENTATION", activity.getRequestedOrientation());
        intent.putExtra("NO_TAKE_PICTURE", true);
        return intent;
    }

    /** The scanned code goes to listener.onSuggestionSelected (prefix + code); a QR code to a dialog. */
    public static void handleActivityResult(Activity activity, Intent data, SuggestionListener listener) {
        new ScanResultHandler(activity).processResult(data, listener);
    }

    /** Scanner result 13: the manual code dialog; the typed code goes, with the code prefix, to the activity (a SuggestionListener). */
    public static Runnable createBarcodeErrorAction(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // The activity must implement SuggestionListener, or the cast in the listener
                // throws ClassCastException once a code is typed.
                DialogUtils.showManualSearchDialog(activity, new SuggestionListener() {
                    @Override
                    public void onSuggestionSelected(String code) {
                        ((SuggestionListener) activity).onSuggestionSelected(activity.getString(R.string.code) + code);
                    }
                }, "", null);
            }
        };
    }

    /** The add-barcode dialog was cancelled. */
    public static void cancelBarcode(String code) {
        // initTracker runs first so trackerId is set before the event is recorded; the event value
        // is always 1.
        Analytics.initTracker();
        Analytics.trackEvent(null, "Events", "Android Add barcode cancelled", code, 1);
    }

    /** Asks before an adult category; yes stores the answer (prefs getPreferencesName(), key getPreferenceKey()) and runs onAccept. */
    public static void showConfirmation(final Activity activity, final Runnable onAccept, final ErrorInfo info) {
        new AlertDialog.Builder(activity).setMessage(info.getConfirmationResId())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the answer is stored before onAccept
                        // runs; Cancel has no listener, so nothing is stored and onAccept does not
                        // run.
                        activity.getSharedPreferences(info.getPreferencesName(), Context.MODE_PRIVATE).edit()
                                .putBoolean(info.getPreferenceKey(), true).commit();
                        onAccept.run();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** True for the adult category, whose confirmation has been asked by now. */
    public static boolean shouldShowPromo(Activity activity, Category category) {
        // Compares the category id with each config entry: the first match returns true, and an
        // empty list gives false. A null category throws when the list is not empty.
        for (ErrorInfo info : MainMenuActivity.getCountryConfig(activity).getEroticPreferences()) {
            if (info.getCategoryId() == category.getId()) return true;
        }
        return false;
    }

    // ---- clipboard, history, sharing, cached versions ----

    public static boolean isInClipboard(long productId, Context context) {
        // A null id array counts as empty; the scan is linear.
        long[] ids = ProductStore.getProductIds(context, "clipboard");
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == productId) return true;
        }
        return false;
    }

    /** Adds or removes the product (worker thread); the toast is posted to handler. */
    public static void toggleClipboard(boolean inClipboard, Product product, Handler handler, final Activity activity) {
        int message;
        if (inClipboard) {
            ProductStore.removeProduct(activity, product.getProductId(), "clipboard"); // deletes the row
            message = R.string.removedFromClipboard;
        } else {
            int result = addProduct(activity, product, "clipboard");
            // Any result other than LIMIT_REACHED is reported as added.
            message = result == ResultCode.LIMIT_REACHED ? R.string.clipboardFull : R.string.addedToClipboard;
        }
        final int text = message;
        // The store work has already run on the calling thread; only the toast goes through
        // handler, so it shows on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Adds the product to the history (worker thread). */
    public static void storeProduct(Product product, Context context) {
        addProduct(context, product, "history");
    }

    /** Stored as ProductStore.readProducts reads it back into the same Product fields. */
    private static int addProduct(Context context, Product p, String table) {
        Bitmap bitmap = p.getBitmap();
        // The bitmap is stored as PNG bytes, or as null when the product has none loaded.
        return ProductStore.addProduct(context, p.getProductId(), p.getProductName(), p.getThumbnailUrl(),
                bitmap == null ? null : BitmapEncoder.toPngBytes(bitmap), p.getMinPrice(), p.getMaxPrice(),
                p.getRating(), p.getShopsCount(), p.getImageUrl(), table);
    }

    public static void shareProduct(Context context, Product product) {
        share(context, product.getProductName(), productLine(context, product));
    }

    public static void shareClipboard(Activity activity, List<Product> products) {
        StringBuilder text = new StringBuilder();
        for (Product product : products) {
            // One line per product, each ending in a newline, so two products give two lines and a
            // trailing break.
            text.append(productLine(activity, product)).append('\n');
        }
        share(activity, activity.getString(R.string.clipboard), text.toString());
    }

    private static String productLine(Context context, Product product) {
        // The link comes from the productLink format string, with the product id filled in.
        return product.getProductName() + " " + context.getString(R.string.productLink, product.getProductId());
    }

    private static void share(Context context, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK lets a plain Context, not only an Activity, start the chooser.
        context.startActivity(Intent.createChooser(send, context.getString(R.string.shareLow))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void saveAppVersions(Context context, String json) {
        // Uses the same preferences file and key that readCachedVersionsJson reads; commit writes
        // synchronously before returning.
        context.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).edit().putString("appVersions", json).commit();
    }

    public static String readCachedVersionsJson(Context context) {
        // Gives null until saveAppVersions has stored something.
        return context.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).getString("appVersions", null);
    }
}
