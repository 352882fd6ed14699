/*
 * Fetches the child categories of one parent category and parses each entry with
 * UiUtils.parseCategory. performRequest sends a GET with the token, the parent id and empty paging
 * and name or product-count filters. parseCategories then fills the list from
 * Response.Result.categories.c. getCategories returns null until a request has completed.
 */
package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.categories.Category;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.UiUtils;

public class CategoriesRequest extends ApiRequest {
    private static final String TAG = CategoriesRequest.class.getSimpleName();
    private List<Category> categories;
    private final long parentId;
    private Context context;

    public CategoriesRequest(CountryConfig config, long parentId, Context context) {
        super(config == null ? MainMenuActivity.countryConfig : config);
        this.parentId = parentId;
        this.context = context;
    }

    @Override
    protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
        HttpRequester requester = new HttpRequester();
        HashMap params = new HashMap();
        // getConfig is called several times here; after the first call it returns the same object,
        // so the key and token come from one config.
        params.put(getConfig(this.context).getApiKeyName(), getConfig(this.context).getApiToken());
        // These filters are sent with empty values, so only id_parent_equals narrows the query.
        params.put("top", "");
        params.put("offset", "");
        params.put("name_like", "");
        params.put("products_count_greater_than", "");
        params.put("products_count_less_than", "");
        params.put("id_parent_equals", String.valueOf(this.parentId));
        params.put("resultFormatter", "json");
        try {
            String json = requester.getString(buildMethodUrl(".getCategories") + getConfig(this.context).getCallPath(), params);
            // The list is replaced on each successful fetch, before parsing, so a reply with no
            // categories leaves an empty list rather than null.
            this.categories = new LinkedList<>();
            parseCategories(json);
        } catch (JSONException e) {
            throw new HttpException(e);
        }
    }

    public final List<Category> getCategories() {
        return this.categories;
    }

    private void parseCategories(String json) throws JSONException {
        if (json == null) {
            return;
        }
        JSONObject response = new JSONObject(json);
        JSONObject resultObj = response.getJSONObject("Response").getJSONObject("Result");

        // A missing or null categories key yields an empty list. A present one must hold the array
        // c, otherwise getJSONArray throws and performRequest reports HttpException.
        if ((resultObj.has("categories")) && (!resultObj.isNull("categories"))) {
            JSONObject categories = resultObj.optJSONObject("categories");

            JSONArray catsArray = categories.getJSONArray("c");
            for (int i = 0; i < catsArray.length(); ++i) {
                this.categories.add(UiUtils.parseCategory(catsArray.getJSONObject(i)));
            }
        }
    }
}
