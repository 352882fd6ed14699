/*
 * Runs a product search limited to one category through .searchProducts and builds a flat list of
 * categories from the answer. Regular categories come first, then the virtual filter categories,
 * and a leading summary entry with the total found product count is prepended. Restricted products
 * are always requested, because the constructor sets includeRestricted to true. The list is
 * rebuilt on each performRequest and read through getResults; JSON errors become HttpException.
 */
package pl.zallavan.api;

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

public final class CategorySearchTask extends ApiRequest {
	private int categoryId;
	/**
	 * The constructor overwrites this default. When searchText or filters is null, its key is left
	 * out of the request.
	 */
	private String searchText = "";
	private String filters;
	private boolean includeRestricted;

	private List<Category> results;
	private String categoryName;

	/**
	 * Holds -1 unless the latest answer carried virtual_categories, in which case it holds that
	 * answer's filter_id.
	 */
	private int filterId;

	public CategorySearchTask(CountryConfig config, int categoryId,
			String searchText, String filters) {
		super(config == null ? MainMenuActivity.countryConfig : config);
		this.categoryId = categoryId;
		this.searchText = searchText;
		this.filters = filters;
		this.includeRestricted = true;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		// This reset keeps an answer without virtual categories from keeping the previous run's
		// filter id.
		filterId = -1;
		HttpRequester httpRequester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(config.getApiKeyName(),
				config.getApiToken());
		params.put("categoryid", String.valueOf(categoryId));
		if (searchText != null) {
			params.put("searchtext", searchText);
		}
		if (filters != null) {
			params.put("filters", filters);
		}
		params.put("resultFormatter", "json");
		params.put("include_restricted_products", includeRestricted ? "true"
				: "false");

		final String methodUrl = buildMethodUrl(".searchProducts");
		try {
			// Sent as POST, and the config field is read directly instead of through getConfig.
			String response = httpRequester.postString(methodUrl
					+ config.getCallPath(), params);
			results = new LinkedList<Category>();
			JSONObject responseJson = new JSONObject(response);

			JSONObject categories = responseJson.getJSONObject("Response")
					.getJSONObject("Result").optJSONObject("categories");

			// Leading entry that carries the total number of found products
			Category current = new Category(-1, categoryName, true);
			// The product total is stored in productsCount. optInt gives 0 when the count is
			// absent.
			current.setProductsCount(responseJson.getJSONObject("Response")
					.getJSONObject("Result").optInt("found_products_count"));

			// A missing categories object skips the regular categories without error. A categories
			// object that is present but has no category array makes getJSONArray throw a
			// JSONException.
			if (categories != null) {
				JSONArray categoriesArray = categories
						.getJSONArray("category");
				for (int i = 0; i < categoriesArray.length(); i++) {
					results.add(UiUtils
							.parseCategory(categoriesArray.getJSONObject(i)));
				}
			}

			JSONObject result = responseJson.getJSONObject("Response")
					.getJSONObject("Result");

			if (result.has("virtual_categories")
					&& !result.isNull("virtual_categories")) {
				JSONObject filtersObject = result
						.getJSONObject("virtual_categories");
				filterId = filtersObject.getInt("filter_id");
				JSONArray filterArray = result.optJSONObject(
						"virtual_categories").getJSONArray("filter");

				for (int i = 0; i < filterArray.length(); i++) {
					JSONObject filterJSON = filterArray.getJSONObject(i);
					// Filter categories take this task's categoryId as their parent.
					Category category = UiUtils.parseFilterCategory(filterJSON,
							filterId, categoryId);
					results.add(category);
				}
			}

			// The summary entry is added only when something was found, so an empty search returns
			// an empty list instead of a lone total. For example, 2 regular and 3 filter
			// categories give 6 entries, with the total at index 0.
			if (results.isEmpty() == false)
				this.results.add(0, current);

		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final List<Category> getResults() {
		return results;
	}
}
