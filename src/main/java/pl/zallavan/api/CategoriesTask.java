/*
 * Fetches the child categories of one parent category through the .getCategories API method and
 * turns the virtual_categories filter entries of the JSON answer into Category objects. A null
 * config passed to the constructor falls back to MainMenuActivity.countryConfig. After
 * performRequest has run, getCategories returns the parsed list; before any answer arrives it is
 * null. JSON parse failures are rethrown as HttpException, so callers deal with one error type for
 * both network and format problems.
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

public class CategoriesTask extends ApiRequest {

	private static final String TAG = CategoriesTask.class.getSimpleName();

	/**
	 * Sent as id_parent_equals and also handed to every parsed filter category as its parent.
	 */
	private final int parentId;

	private List<Category> categories;
	private Context context;

	public CategoriesTask(CountryConfig config, int parentId, Context c) {
		super(config == null ? MainMenuActivity.countryConfig : config);
		this.parentId = parentId;
		context = c;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		HttpRequester httpRequester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getConfig(context).getApiKeyName(), getConfig(context)
				.getApiToken());
		// These paging and name/count keys are sent with empty values; only id_parent_equals
		// carries a real value.
		params.put("top", "");
		params.put("offset", "");
		params.put("name_like", "");
		params.put("products_count_greater_than", "");
		params.put("products_count_less_than", "");
		params.put("id_parent_equals", String.valueOf(parentId));
		params.put("resultFormatter", "json");

		final String methodUrl = buildMethodUrl(".getCategories");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			// The list is created only after getString returns. A request that fails in the HTTP
			// call leaves getCategories at its previous value, which is null on the first run.
			categories = new LinkedList<Category>();
			parseCategories(response);
		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final List<Category> getCategories() {
		return categories;
	}

	private void parseCategories(String response) throws JSONException {
		// A null response returns before any parsing, leaving the freshly created empty list.
		if (response == null) {
			return;
		}
		JSONObject responseJson = new JSONObject(response);
		JSONObject result = responseJson.getJSONObject("Response")
				.getJSONObject("Result");

		// A missing key and a JSON null value both end parsing with an empty list rather than an
		// error.
		if (!result.has("virtual_categories")
				|| result.isNull("virtual_categories")) {
			return;
		}

		JSONObject filtersObject = result.getJSONObject("virtual_categories");
		// One filter_id covers the whole array and is given to every entry built below.
		int filterId = filtersObject.getInt("filter_id");
		JSONArray filterArray = result.optJSONObject("virtual_categories")
				.getJSONArray("filter");

		for (int i = 0; i < filterArray.length(); i++) {
			JSONObject filterJSON = filterArray.getJSONObject(i);
			// Every entry gets the same filterId and this task's parentId.
			Category category = UiUtils.parseFilterCategory(filterJSON, filterId,
					parentId);
			categories.add(category);
		}
	}
}
