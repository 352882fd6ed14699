// Stand-in for the app's web API server, which can't be had here (see the class comment below).
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the price-search web API, which can't be had here. It serves
 * {@code /{bg|hu|ro}/api/v2/function/webapi_data_mobile_allegro.<method>/Call} (GET and POST, form
 * or query parameters) on 127.0.0.1:80 and computes every answer from data.json beside this file:
 * text search, category and filter matching, sorting, top/offset paging, look-ups by id and by
 * code, review statistics, EAN check digits. Errors come back in the envelope the app reads,
 * {"Response":{"Exceptions":{"Exception":[...]}}}. Every *.png path (product and shop images) gets
 * placeholder.png. The app's host names reach it through -Djdk.net.hosts.file=stubs/hosts.
 * Keys inside the objects are those of the parsers in pl.zallavan.utils.UiUtils.
 */
public final class ApiServer implements HttpHandler {
    private static final Pattern CALL =
            Pattern.compile("/(bg|hu|ro)/api/v2/function/webapi_data_mobile_allegro\\.(\\w+)/Call");
    private static final String IMAGES = "http://image.shop.example/data/";
    private static final String INSTANCE = "apiserver.instance";

    private final JSONObject data;
    private final byte[] png;
    private final Map<Integer, JSONObject> categories = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Long, JSONObject> products = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> shops = new LinkedHashMap<Long, JSONObject>();
    /** Codes added through .addEanCodeFromMobile: EAN to description. */
    private final Map<String, String> addedCodes = new ConcurrentHashMap<String, String>();

    /**
     * Starts the server once per JVM and returns it. The running server is kept in the system
     * properties, so every Robolectric sandbox (each has its own copy of this class) finds it.
     */
    public static synchronized HttpServer start() throws IOException, JSONException {
        HttpServer server = (HttpServer) System.getProperties().get(INSTANCE);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", new ApiServer());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.getProperties().put(INSTANCE, server);
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("API server listening on http://127.0.0.1:80/ (data: apiserver/data.json)");
    }

    private ApiServer() throws IOException, JSONException {
        data = new JSONObject(new String(read(ApiServer.class.getResourceAsStream("data.json")), "UTF-8"));
        png = read(ApiServer.class.getResourceAsStream("placeholder.png"));
        for (JSONObject c : list(data.getJSONArray("categories"))) categories.put(c.getInt("id"), c);
        for (JSONObject p : list(data.getJSONArray("products"))) products.put(p.getLong("id"), p);
        for (JSONObject s : list(data.getJSONArray("shops"))) shops.put(s.getLong("id"), s);
    }

    /** An answer with an HTTP status and a message for the Exceptions envelope. */
    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            send(ex, 200, "image/png", png);
            return;
        }
        int status = 200;
        String body;
        try {
            Matcher call = CALL.matcher(path);
            if (!call.matches()) throw new ApiError(404, "No such function: " + path);
            Map<String, String> q = params(ex);
            if (!"YOUR_API_KEY".equals(q.get("apiKey"))) throw new ApiError(403, "Invalid apiKey");
            if (!"json".equals(q.get("resultFormatter"))) throw new ApiError(400, "resultFormatter must be json");
            if (ex.getRequestHeaders().getFirst("DID") == null) throw new ApiError(400, "No DID header");
            body = obj("Response", obj("Result", call(call.group(2), q))).toString();
        } catch (ApiError e) {
            status = e.status;
            body = "{\"Response\":{\"Exceptions\":{\"Exception\":[" + JSONObject.quote(e.getMessage()) + "]}}}";
        } catch (Exception e) {
            status = 500;
            body = "{\"Response\":{\"Exceptions\":{\"Exception\":[" + JSONObject.quote(e.toString()) + "]}}}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(bytes);
            gzip.close();
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(ex, status, "application/json; charset=utf-8", bytes);
    }

    private JSONObject call(String method, Map<String, String> q) throws JSONException {
        switch (method) {
            case "searchProducts": return searchProducts(q);
            case "getTopProducts": {
                List<JSONObject> top = new ArrayList<JSONObject>();
                for (JSONObject p : products.values()) if (!adult(p.optInt("category_id"))) top.add(p);
                sort(top, productKey("popularity"), "desc");
                return productList(page(top, q));
            }
            case "getProduct": return obj("p", productJson(product(q), true));
            case "getProductsByIDs": {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (String id : text(q, "product_ids_comma_separated").split(","))
                    if (!id.isEmpty() && products.containsKey(parse(id))) found.add(products.get(parse(id)));
                return productList(found);
            }
            case "getProductsByCode": return productsByCode(q);
            case "getProductImages": {
                JSONObject p = product(q);
                JSONArray images = new JSONArray();
                for (int i = 1; i <= p.optInt("images"); i++)
                    images.put(obj("url", IMAGES + "products/" + p.getLong("id") + "/" + i + ".png"));
                return obj("product_images", obj("image", images));
            }
            case "getProductSpecification": {
                List<JSONObject> attributes = list(product(q).optJSONArray("attributes"));
                sort(attributes, a -> a.optInt("group_position"), "asc");
                return obj("product_attributes", obj("attribute", new JSONArray(attributes)));
            }
            case "getProductOffers": return productOffers(q);
            case "getProductReviews": {
                JSONObject p = product(q);
                List<JSONObject> reviews = list(p.optJSONArray("reviews"));
                String type = q.containsKey("sorttype") ? q.get("sorttype") : "useful";
                if (!type.matches("useful|date|rating")) throw new ApiError(400, "Unknown sorttype: " + type);
                sort(reviews, r -> type.equals("date") ? r.optString("date") : (Comparable) r.optDouble(type, 0),
                        q.containsKey("sortdirection") ? q.get("sortdirection") : "desc");
                JSONArray out = new JSONArray();
                for (JSONObject r : page(reviews, q))
                    out.put(new JSONObject(r, new String[] {"id", "text", "pros", "cons", "date", "author", "title", "rating",
                            "vote", "rating_quality", "rating_price", "rating_appearance"}).put("product_name", p.getString("name")));
                return obj("productreviews", obj("review", out));
            }
            case "getCategories": return categories(q);
            case "getCategoryFilters": return categoryFilters(q);
            case "getShop": {
                JSONObject s = shop(q);
                return obj("shop", new JSONObject(s, new String[] {"id", "url", "title", "street", "postal_code", "city",
                        "phone", "cellphone", "fax", "infoline", "email"}).put("logo_url", logo(s)));
            }
            case "getShopReviews": {
                List<JSONObject> reviews = list(shop(q).optJSONArray("reviews"));
                sort(reviews, r -> r.optString("date"), "desc");
                return obj("shop_reviews", obj("review", new JSONArray(page(reviews, q))));
            }
            case "getShopReviewsStatistics": return statistics(shop(q));
            case "getShopBranches": {
                List<JSONObject> branches = list(shop(q).optJSONArray("branches"));
                sort(branches, b -> b.optString("name"), "asc");
                return obj("branches", obj("branch", new JSONArray(branches)));
            }
            case "getSuggestions": return suggestions(q);
            case "getAppVersions": return appVersions(q);
            case "addEanCodeFromMobile": return addEanCode(q);
            default: throw new ApiError(404, "Unknown function: " + method);
        }
    }

    // ---- products ----

    private JSONObject searchProducts(Map<String, String> q) throws JSONException {
        int base = q.containsKey("categoryid") ? (int) number(q, "categoryid") : 0;
        if (base != 0 && !categories.containsKey(base)) throw new ApiError(404, "No category " + base);
        String words = q.containsKey("searchtext") ? q.get("searchtext").toLowerCase(Locale.ROOT).trim() : "";
        JSONArray filters = new JSONArray(q.containsKey("filters") && !q.get("filters").isEmpty() ? q.get("filters") : "[]");
        boolean restricted = "true".equals(q.get("include_restricted_products"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : products.values()) {
            int category = p.optInt("category_id");
            if (within(category, base) && (restricted || !adult(category)) && nameMatches(p, words) && filtersMatch(p, filters))
                found.add(p);
        }
        String type = q.containsKey("sorttype") ? q.get("sorttype") : "popularity";
        sort(found, productKey(type), direction(q, type));
        JSONObject result = productList(page(found, q)).put("found_products_count", found.size());
        // Where the found products are: the child categories of the base category that hold
        // some, or the virtual categories of a base leaf.
        JSONArray where = new JSONArray();
        for (JSONObject c : children(base)) {
            int count = count(found, c.getInt("id"));
            if (count > 0) where.put(categoryJson(c).put("products_count", count));
        }
        if (where.length() > 0) result.put("categories", obj("category", where));
        JSONObject virtual = virtualCategories(base, found);
        if (virtual != null) result.put("virtual_categories", virtual);
        return result;
    }

    private static boolean nameMatches(JSONObject p, String words) {
        String name = p.optString("name").toLowerCase(Locale.ROOT);
        for (String word : words.split("\\s+")) if (!name.contains(word)) return false;
        return true;
    }

    /** Filters as the app sends them: [{"Id":..,"Options":[..]|null,"From":..,"To":..}]. */
    private boolean filtersMatch(JSONObject p, JSONArray filters) throws JSONException {
        for (JSONObject f : list(filters)) {
            JSONObject filter = filter(f.getInt("Id"));
            if ("range".equals(filter.getString("type"))) {
                double price = minPrice(p);
                if (f.has("From") && price < f.getInt("From") || f.has("To") && price > f.getInt("To")) return false;
            } else if (f.optJSONArray("Options") != null && f.getJSONArray("Options").length() > 0) {
                JSONObject values = p.optJSONObject("filter_values");
                int value = values == null ? -1 : values.optInt(String.valueOf(filter.getInt("id")), -1);
                if (!contains(f.getJSONArray("Options"), value)) return false;
            }
        }
        return true;
    }

    private JSONObject productsByCode(Map<String, String> q) throws JSONException {
        String code = text(q, "product_code");
        if (!validEan(code)) return obj("error", "invalid_ean");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : products.values())
            if (code.equals(p.optString("ean")) && ("true".equals(q.get("search_with_no_offers")) || offers(p).size() > 0))
                found.add(p);
        if (!found.isEmpty()) return productList(found);
        for (JSONObject other : list(data.getJSONArray("other_codes")))
            if (code.equals(other.getString("ean")))
                return obj("otherbase_result", new JSONObject(other, new String[] {"name", "description", "thumbnail_url"}));
        if (addedCodes.containsKey(code)) return obj("otherbase_result", obj("name", code, "description", addedCodes.get(code)));
        for (JSONObject auction : list(data.getJSONArray("auction_codes")))
            if (code.equals(auction.getString("ean")))
                return obj("allegro_result", new JSONObject(auction, new String[] {"shortestAuctionName", "searchString"}));
        return obj("error", "not_found");
    }

    private JSONObject addEanCode(Map<String, String> q) throws JSONException {
        String code = q.get("ean"), description = q.get("description"), photo = q.get("photoBase64");
        JSONObject result = obj("ean_saved", false, "image_saved", false);
        if (code == null || !validEan(code)) return result.put("error", "invalid_ean");
        boolean hasPhoto = photo != null && !photo.isEmpty();
        if ((description == null || description.trim().isEmpty()) && !hasPhoto)
            return result.put("error", "description_or_photo_is_required");
        if (hasPhoto) {
            try {
                if (Base64.getMimeDecoder().decode(photo).length == 0) return result.put("error", "upload_photo_error");
            } catch (IllegalArgumentException e) {
                return result.put("error", "upload_photo_error");
            }
            result.put("image_saved", true);
        }
        addedCodes.put(code, description == null ? "" : description);
        return result.put("ean_saved", true);
    }

    /** EAN-8, UPC-A or EAN-13 with a right check digit (weights 3,1,3,... from the right). */
    static boolean validEan(String code) {
        if (!code.matches("\\d{8}|\\d{12}|\\d{13}")) return false;
        int sum = 0;
        for (int i = code.length() - 2, weight = 3; i >= 0; i--, weight = 4 - weight) sum += (code.charAt(i) - '0') * weight;
        return (10 - sum % 10) % 10 == code.charAt(code.length() - 1) - '0';
    }

    private JSONObject productList(List<JSONObject> found) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject p : found) array.put(productJson(p, false));
        return obj("products", obj("p", array));
    }

    /** The product with the figures computed from its offers and reviews. */
    private JSONObject productJson(JSONObject p, boolean details) throws JSONException {
        long id = p.getLong("id");
        JSONObject out = new JSONObject(p, details ? new String[] {"id", "name", "description"} : new String[] {"id", "name"});
        Set<Long> shopIds = new HashSet<Long>();
        double max = 0;
        for (JSONObject o : offers(p)) {
            shopIds.add(o.getLong("shop_id"));
            max = Math.max(max, price(o));
        }
        List<JSONObject> reviews = list(p.optJSONArray("reviews"));
        return out.put("rating", rating(reviews, 1)).put("reviews_count", reviews.size())
                .put("min_price", minPrice(p)).put("max_price", max).put("offers_count", offers(p).size())
                .put("shops_count", shopIds.size()).put("image_url", IMAGES + "products/" + id + "/1.png")
                .put("thumbnail_url", IMAGES + "products/" + id + "/thumb.png");
    }

    private static Function<JSONObject, Comparable> productKey(String type) {
        switch (type) {
            case "price": return p -> minPrice(p);
            case "rating": return p -> rating(list(p.optJSONArray("reviews")), 1);
            case "productname": return p -> p.optString("name").toLowerCase(Locale.ROOT);
            case "bidding": return p -> { for (JSONObject o : offers(p)) if (o.optBoolean("is_bidding")) return 1; return 0; };
            case "popularity": return p -> 10 * offers(p).size() + list(p.optJSONArray("reviews")).size();
            default: throw new ApiError(400, "Unknown sorttype: " + type);
        }
    }

    private static List<JSONObject> offers(JSONObject p) {
        return list(p.optJSONArray("offers"));
    }

    /** An offer costs its own price, or that of its cheapest variant. */
    private static double price(JSONObject offer) {
        double price = offer.optDouble("price", Double.MAX_VALUE);
        for (JSONObject v : list(offer.optJSONArray("variants"))) price = Math.min(price, v.optDouble("Price"));
        return price;
    }

    private static double minPrice(JSONObject p) {
        double min = Double.MAX_VALUE;
        for (JSONObject o : offers(p)) min = Math.min(min, price(o));
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /** The mean rating of the reviews over divisor, to one decimal. */
    private static double rating(List<JSONObject> reviews, double divisor) {
        double sum = 0;
        for (JSONObject r : reviews) sum += r.optDouble("rating", 0);
        return reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() / divisor * 10) / 10.0;
    }

    private JSONObject productOffers(Map<String, String> q) throws JSONException {
        JSONObject p = product(q);
        long id = p.getLong("id");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : offers(p)) {
            JSONObject s = shops.get(o.getLong("shop_id"));
            String click = s.getString("url") + "/click?product=" + id;
            boolean bidding = o.optBoolean("is_bidding");
            JSONObject offer = obj("shop_id", s.getLong("id"), "price", price(o), "name", o.optString("name", p.getString("name")),
                    "click_url", click, "title", s.getString("title"), "logo_url", logo(s),
                    "availability", o.getInt("availability"), "is_bidding", bidding,
                    "shop_rating", rating(list(s.optJSONArray("reviews")), 2),
                    "shop_reviews_count", list(s.optJSONArray("reviews")).size());
            JSONArray variants = new JSONArray();
            for (JSONObject v : list(o.optJSONArray("variants")))
                variants.put(obj("Id", id * 100 + s.getLong("id") * 10 + variants.length(),
                        "Price", v.getDouble("Price"), "Name", v.getString("Name"),
                        "Availability", o.getInt("availability"), "IsBasketOffer", false,
                        "OfferClickLink", click + "&variant=" + variants.length(), "IsBidding", bidding));
            if (variants.length() > 0) offer.put("variants", obj("variant", variants));
            list.add(offer);
        }
        String type = q.containsKey("sorttype") ? q.get("sorttype") : "price";
        Function<JSONObject, Comparable> key;
        switch (type) {
            case "price": key = o -> o.optDouble("price"); break;
            case "rating": key = o -> o.optDouble("shop_rating"); break;
            case "popularity": key = o -> o.optInt("shop_reviews_count"); break;
            case "productname": key = o -> o.optString("name").toLowerCase(Locale.ROOT); break;
            case "bidding": // featured offers apart, each group cheapest first (the sort is stable)
                sort(list, o -> o.optDouble("price"), "asc");
                key = o -> o.optBoolean("is_bidding"); break;
            default: throw new ApiError(400, "Unknown sorttype: " + type);
        }
        sort(list, key, direction(q, type));
        return obj("product_offers", obj("offer", new JSONArray(page(list, q))));
    }

    // ---- categories and filters ----

    private JSONObject categories(Map<String, String> q) throws JSONException {
        int parent = (int) number(q, "id_parent_equals");
        if (parent != 0 && !categories.containsKey(parent)) throw new ApiError(404, "No category " + parent);
        String like = q.containsKey("name_like") ? q.get("name_like").toLowerCase(Locale.ROOT) : "";
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : children(parent)) {
            JSONObject out = categoryJson(c);
            int count = out.getInt("products_count");
            if (out.getString("name").toLowerCase(Locale.ROOT).contains(like) && count > optional(q, "products_count_greater_than", -1)
                    && count < optional(q, "products_count_less_than", Integer.MAX_VALUE))
                list.add(out);
        }
        JSONObject result = new JSONObject();
        if (!children(parent).isEmpty()) return result.put("categories", obj("c", new JSONArray(page(list, q))));
        JSONObject virtual = virtualCategories(parent, new ArrayList<JSONObject>(products.values()));
        return virtual == null ? result : result.put("virtual_categories", virtual);
    }

    private JSONObject categoryJson(JSONObject c) throws JSONException {
        int id = c.getInt("id");
        return obj("id", id, "name", c.getString("name"), "is_leaf", children(id).isEmpty(),
                "products_count", count(new ArrayList<JSONObject>(products.values()), id));
    }

    /** The options of the leaf's virtual filter that some of the products have, or null. */
    private JSONObject virtualCategories(int leaf, List<JSONObject> pool) throws JSONException {
        for (JSONObject f : list(data.getJSONArray("filters")))
            if (contains(f.optJSONArray("virtual_in"), leaf))
                return obj("filter_id", f.getInt("id"), "filter", usedOptions(f, leaf, pool));
        return null;
    }

    /** The options of the filter that some product of the pool inside category has. */
    private JSONArray usedOptions(JSONObject filter, int category, List<JSONObject> pool) throws JSONException {
        Set<Integer> used = new HashSet<Integer>();
        for (JSONObject p : pool)
            if (within(p.optInt("category_id"), category) && p.optJSONObject("filter_values") != null)
                used.add(p.getJSONObject("filter_values").optInt(String.valueOf(filter.getInt("id")), -1));
        JSONArray options = new JSONArray();
        for (JSONObject o : list(filter.getJSONObject("options").getJSONArray("option")))
            if (used.contains(o.getInt("id"))) options.put(o);
        return options;
    }

    private JSONObject categoryFilters(Map<String, String> q) throws JSONException {
        int category = (int) number(q, "category_id");
        // 0 is the whole catalogue, which no filter belongs to.
        if (category != 0 && !categories.containsKey(category)) throw new ApiError(404, "No category " + category);
        boolean namesOnly = "true".equals(q.get("filter_names_only"));
        JSONArray plain = new JSONArray(), range = new JSONArray();
        for (JSONObject f : list(data.getJSONArray("filters"))) {
            if (!contains(f.optJSONArray("category_ids"), category)) continue;
            // A range filter offers its own bands; a choice filter the options found in the category.
            JSONObject out = new JSONObject(f, new String[] {"id", "name", "type"});
            if (!namesOnly) out.put("options", "range".equals(f.getString("type")) ? f.getJSONObject("options")
                    : obj("option", usedOptions(f, category, new ArrayList<JSONObject>(products.values()))));
            plain.put(out);
            if (f.optBoolean("range"))
                range.put(new JSONObject(out, new String[] {"id", "name", "options"}).put("type", "multichoice"));
        }
        JSONObject result = obj("filters", obj("filter", plain));
        return "true".equals(q.get("range_filters")) ? result.put("range_filters", obj("filter", range)) : result;
    }

    private JSONObject filter(int id) throws JSONException {
        for (JSONObject f : list(data.getJSONArray("filters"))) if (f.getInt("id") == id) return f;
        throw new ApiError(400, "No filter " + id);
    }

    private List<JSONObject> children(int parent) {
        List<JSONObject> children = new ArrayList<JSONObject>();
        for (JSONObject c : categories.values()) if (c.optInt("parent_id") == parent) children.add(c);
        return children;
    }

    /** Is category inside the tree of ancestor (0 is the root of all)? */
    private boolean within(int category, int ancestor) {
        for (int c = category; c != 0 && categories.containsKey(c); c = categories.get(c).optInt("parent_id"))
            if (c == ancestor) return true;
        return ancestor == 0;
    }

    private boolean adult(int category) {
        for (int c = category; c != 0 && categories.containsKey(c); c = categories.get(c).optInt("parent_id"))
            if (categories.get(c).optBoolean("adult")) return true;
        return false;
    }

    private int count(List<JSONObject> found, int category) {
        int count = 0;
        for (JSONObject p : found) if (within(p.optInt("category_id"), category)) count++;
        return count;
    }

    // ---- shops, suggestions, versions ----

    private static String logo(JSONObject shop) {
        return IMAGES + "shops/" + shop.optLong("id") + "/logo.png";
    }

    /** Ratings 0-10: excellent 9-10, good 7-8, neutral 5-6, bad 3-4, terrible 0-2. */
    private JSONObject statistics(JSONObject shop) throws JSONException {
        List<JSONObject> reviews = list(shop.optJSONArray("reviews"));
        int[] bands = new int[5];
        int recommend = 0;
        double delivery = 0, service = 0;
        for (JSONObject r : reviews) {
            bands[r.getInt("rating") <= 2 ? 0 : (r.getInt("rating") - 1) / 2]++;
            recommend += r.optInt("thumb") == 1 ? 1 : 0;
            delivery += r.optInt("rating_delivery");
            service += r.optInt("rating_service");
        }
        int n = Math.max(1, reviews.size());
        return obj("shop_id", shop.getLong("id"), "reviews_count", reviews.size(),
                "average_rating", (int) Math.round(rating(reviews, 1)),
                "excellent", bands[4], "good", bands[3], "neutral", bands[2], "bad", bands[1], "terrible", bands[0],
                "recommend", recommend, "not_recommend", reviews.size() - recommend,
                "rating_delivery", (int) Math.round(delivery / n), "rating_service", (int) Math.round(service / n));
    }

    /** Product and category names holding the text, those starting with it first; ten at most. */
    private JSONObject suggestions(Map<String, String> q) throws JSONException {
        String typed = text(q, "search_text").toLowerCase(Locale.ROOT).trim();
        List<String> names = new ArrayList<String>();
        for (JSONObject p : products.values()) if (!adult(p.optInt("category_id"))) names.add(p.getString("name"));
        for (JSONObject c : categories.values()) if (!c.optBoolean("adult")) names.add(c.getString("name"));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (String name : names)
            if (name.toLowerCase(Locale.ROOT).contains(typed))
                hits.add(obj("name", name, "rank", name.toLowerCase(Locale.ROOT).startsWith(typed) ? 0 : 1));
        sort(hits, h -> h.optInt("rank") + h.optString("name").toLowerCase(Locale.ROOT), "asc");
        JSONArray array = new JSONArray();
        for (JSONObject h : hits.subList(0, Math.min(10, hits.size()))) array.put(h.getString("name"));
        return obj("suggestions", obj("suggestion", array));
    }

    /** The changelog, newest version first. */
    private JSONObject appVersions(Map<String, String> q) throws JSONException {
        if (!"5".equals(q.get("appNameId"))) throw new ApiError(404, "Unknown appNameId: " + q.get("appNameId"));
        JSONObject module = data.getJSONObject("app_versions");
        List<JSONObject> versions = new ArrayList<JSONObject>();
        for (JSONObject v : list(module.getJSONObject("versions").getJSONArray("version")))
            versions.add(v);
        Collections.sort(versions, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String[] x = a.optString("version").split("\\."), y = b.optString("version").split("\\.");
                for (int i = 0; i < Math.min(x.length, y.length); i++)
                    if (Integer.parseInt(x[i]) != Integer.parseInt(y[i])) return Integer.parseInt(y[i]) - Integer.parseInt(x[i]);
                return y.length - x.length;
            }
        });
        return obj("module_name", module.getString("module_name"), "versions", obj("version", new JSONArray(versions)));
    }

    // ---- helpers ----

    private JSONObject product(Map<String, String> q) {
        JSONObject p = products.get(number(q, "product_id"));
        if (p == null) throw new ApiError(404, "No product " + q.get("product_id"));
        return p;
    }

    private JSONObject shop(Map<String, String> q) {
        JSONObject s = shops.get(number(q, "shop_id"));
        if (s == null) throw new ApiError(404, "No shop " + q.get("shop_id"));
        return s;
    }

    private static String direction(Map<String, String> q, String type) {
        return q.containsKey("sortdirection") ? q.get("sortdirection") : type.matches("price|productname") ? "asc" : "desc";
    }

    private static void sort(List<JSONObject> list, Function<JSONObject, Comparable> key, String direction) {
        if (!direction.matches("asc|desc")) throw new ApiError(400, "Unknown sortdirection: " + direction);
        @SuppressWarnings("unchecked")
        Comparator<JSONObject> order = (a, b) -> key.apply(a).compareTo(key.apply(b));
        Collections.sort(list, "desc".equals(direction) ? order.reversed() : order);
    }

    /** The top items from offset on; top and offset may be absent or empty. */
    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> q) {
        int offset = Math.min(list.size(), (int) optional(q, "offset", 0));
        int top = (int) Math.min(list.size() - offset, optional(q, "top", Integer.MAX_VALUE));
        return list.subList(offset, offset + top);
    }

    private static String text(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) throw new ApiError(400, "Missing parameter: " + name);
        return value;
    }

    private static long number(Map<String, String> q, String name) {
        if (text(q, name).isEmpty()) throw new ApiError(400, "Missing parameter: " + name);
        return parse(q.get(name));
    }

    private static long optional(Map<String, String> q, String name, long otherwise) {
        return q.get(name) == null || q.get(name).isEmpty() ? otherwise : parse(q.get(name));
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Not a number: " + number);
        }
    }

    private static boolean contains(JSONArray array, int value) {
        for (int i = 0; array != null && i < array.length(); i++) if (array.optInt(i, Integer.MIN_VALUE) == value) return true;
        return false;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        return json;
    }

    /** Query and form parameters; a bare key has the value "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + new String(read(ex.getRequestBody()), "UTF-8")).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
