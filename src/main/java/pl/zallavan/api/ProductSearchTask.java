/*
 * Fetches one page of product search results through .searchProducts and advances its own page
 * counter, so the next performRequest on the same task asks for the following page. Optional
 * criteria such as text, category, sort and filters are sent only when set. The categories part of
 * the answer is kept so that hasCategories can tell whether the search also matched categories.
 * isReady turns false once a request ends with an empty product list.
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
import pl.zallavan.country.CountryConfig;
import pl.zallavan.product.Product;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.UiUtils;

public final class ProductSearchTask extends PagedApiRequest {

	private final String searchText;
	private SortOrder sortType;
	private String sortDirection;
	private String filters;
	private long categoryId;
	private boolean includeRestricted = false;
	/**
	 * Starts at 0 and grows by one only when an answer contains a products object.
	 */
	private int page;
	private Context context;

	private List<Product> products;
	private JSONObject categories;

	public ProductSearchTask(CountryConfig config, String searchText,
			SortOrder sortType, String sortDirection, String filters,
			long categoryId, boolean includeRestricted, Context c) {
		super(config == null ? MainMenuActivity.countryConfig : config);

		this.searchText = searchText;
		this.sortType = sortType;
		this.sortDirection = sortDirection;
		this.filters = filters;
		this.categoryId = categoryId;
		this.includeRestricted = includeRestricted;
		this.context = c;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		HttpRequester httpRequester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getConfig(context).getApiKeyName(),
				getConfig(context).getApiToken());
		// top is fixed at "10", while offset uses pageSize from PagedApiRequest. For example, page
		// 2 with a pageSize of 10 gives offset 20.
		params.put("top", "10");
		params.put("offset", String.valueOf(page * pageSize));
		if (searchText != null) {
			params.put("searchtext", searchText);
		}
		// A categoryId of -1 or lower sends no category key.
		if (categoryId > -1) {
			params.put("categoryid", String.valueOf(categoryId));
		}
		if (sortType != null) {
			params.put("sorttype", sortType.getValue());
		}
		if (sortDirection != null) {
			params.put("sortdirection", sortDirection);
		}
		if (filters != null) {
			params.put("filters", filters);
		}
		params.put("include_restricted_products", includeRestricted ? "true"
				: "false");
		params.put("resultFormatter", "json");

		final String methodUrl = buildMethodUrl(".searchProducts");
		try {
			String response = httpRequester.postString(methodUrl
					+ getConfig(context).getCallPath(), params);
			// Replaced on every answer, so getProducts holds only the latest page, not the
			// accumulated results.
			products = new LinkedList<Product>();
			
			JSONObject responseJson = new JSONObject(response);
			JSONObject productsObj = responseJson.getJSONObject("Response")
					.getJSONObject("Result").optJSONObject("products");

			// Overwritten on each page and null when the answer has no categories object.
			categories = responseJson.getJSONObject("Response")
					.getJSONObject("Result").optJSONObject("categories");

			if (productsObj != null) {
				JSONArray productsArray = productsObj.getJSONArray("p");
				for (int i = 0; i < productsArray.length(); i++) {
					JSONObject product = productsArray.getJSONObject(i);
					products.add(UiUtils.parseProduct(product));
				}
				// The page counter is advanced only when products came back. A missing products
				// object leaves page unchanged, so the next call requests the same offset again.
				page++;
			}

		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final List<Product> getProducts() {
		return products;
	}

	@Override
	public final boolean isReady() {
		// True before the first request (products is null) and after any non-empty page; false
		// after an empty one.
		return products == null || products.size() != 0;
	}
	
	public final boolean hasCategories() {
		// Needs both a categories object in the latest answer and a category key inside it.
		return categories != null && categories.has("category");
	}

}
