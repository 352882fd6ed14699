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

/**
 * Lists the child categories of one parent category.
 */
public class CategoriesRequest extends ApiRequest {
    private static final String TAG = CategoriesRequest.class.getSimpleName();
    private List<Category> categories;
    private final long parentId;
    private Context context;

    public CategoriesRequest(CountryConfig paramCountryConfig, long parentId, Context context) {
        super(paramCountryConfig == null ? MainMenuActivity.countryConfig : paramCountryConfig);
        this.parentId = parentId;
        this.context = context;
    }

    @Override
    protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
        HttpRequester localHttpRequester = new HttpRequester();
        HashMap localHashMap = new HashMap();
        localHashMap.put(getConfig(this.context).getApiKeyName(), getConfig(this.context).getApiToken());
        // Paging and the name and count filters are sent empty, so only the parent id narrows the
        // result.
        localHashMap.put("top", "");
        localHashMap.put("offset", "");
        localHashMap.put("name_like", "");
        localHashMap.put("products_count_greater_than", "");
        localHashMap.put("products_count_less_than", "");
        localHashMap.put("id_parent_equals", String.valueOf(this.parentId));
        localHashMap.put("resultFormatter", "json");
        try {
            String json = localHttpRequester.getString(buildMethodUrl(".getCategories") + getConfig(this.context).getCallPath(), localHashMap);
            // The list is created fresh on each call before parsing. After a successful call
            // getCategories is non-null, and a response without categories gives an empty list.
            this.categories = new LinkedList<>();
            parseCategories(json);
        } catch (JSONException localJSONException) {
            throw new HttpException(localJSONException);
        }
    }

    public final List<Category> getCategories() {
        return this.categories;
    }

    private void parseCategories(String paramString) throws JSONException {
        // A null response leaves the freshly created empty list.
        if (paramString == null) {
            return;
        }
        JSONObject response = new JSONObject(paramString);
        JSONObject localJSONObject = response.getJSONObject("Response").getJSONObject("Result");

        // Categories sit under Result.categories.c. A missing or null categories node adds no
        // entries.
        if ((localJSONObject.has("categories")) && (!localJSONObject.isNull("categories"))) {
            JSONObject categories = localJSONObject.optJSONObject("categories");

            JSONArray catsArray = categories.getJSONArray("c");
            for (int i = 0; i < catsArray.length(); ++i) {
                this.categories.add(UiUtils.parseCategory(catsArray.getJSONObject(i)));
            }
        }
    }
}
