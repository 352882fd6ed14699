/*
 * Fetches one page of products for a category from the search API and keeps the parsed page for
 * the caller. The constructor fixes the query. Each performRequest posts that query with an offset
 * taken from pageIndex and replaces the products list with the parsed page. It advances pageIndex
 * only when the response has a products object, so the next call asks for the following page.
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
import pl.zallavan.country.CountryConfig;
import pl.zallavan.product.Product;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.UiUtils;

public final class ProductListLoader extends PagedApiRequest
{
	/**
	 * Used both as the top count and as the offset step: page 0 starts at offset 0, page 3 at
	 * offset 30.
	 */
	private static final int			 PAGE_SIZE	   = 10;

	private List<Product>				products;
	private SortOrder					sortType;
	private String						searchText	 = "";

	private String						sortDirection  = "";
	private long						categoryId;

	private String						filters;
	/**
	 * Pages fetched so far; multiplied by PAGE_SIZE to give the offset.
	 */
	private int							pageIndex;
	private boolean					 includeRestricted;

	public ProductListLoader(CountryConfig config, long categoryId, SortOrder sortType, String direction,
			String filters, boolean includeRestricted)
	{
		// A null config falls back to the shared static country config.
		super(config == null ? MainMenuActivity.countryConfig : config);
		this.categoryId = categoryId;
		this.sortType = sortType;
		this.sortDirection = direction;
		// Set to null here, overriding the field's empty default, so no searchtext parameter is
		// sent.
		this.searchText = null;
		this.filters = filters;
		this.includeRestricted = includeRestricted;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
	{
		HttpRequester requester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(config.getApiKeyName(), config.getApiToken());
		params.put("top", String.valueOf(PAGE_SIZE));
		params.put("offset", String.valueOf(pageIndex * PAGE_SIZE));
		params.put("categoryid", String.valueOf(categoryId));
		if (searchText != null)
		{
			params.put("searchtext", searchText);
		}
		if (sortType != null)
		{
			params.put("sorttype", sortType.getValue());
		}
		// The direction is stored unchanged by the constructor, so a null direction simply omits
		// the parameter.
		if (sortDirection != null)
		{
			params.put("sortdirection", sortDirection);
		}
		if (filters != null)
		{
			params.put("filters", filters);
		}

		params.put("resultFormatter", "json");
		params.put("include_restricted_products", includeRestricted ? "true" : "false");
		try
		{
			String response = requester.postString(buildMethodUrl(".searchProducts")
					+ config.getCallPath(), params);
			// Replaced before parsing, so a response without products leaves an empty list rather
			// than the previous page.
			products = new LinkedList<Product>();
			// A missing Response or Result throws JSONException, rethrown as HttpException below;
			// a missing products object is tolerated.
			JSONObject result = new JSONObject(response).getJSONObject("Response").getJSONObject("Result").optJSONObject(
					"products");
			if (result != null)
			{
				JSONArray productsArray = result.getJSONArray("p");
				for (int i = 0; i < productsArray.length(); i++)
				{
					products.add(UiUtils.parseProduct(productsArray.getJSONObject(i)));
				}
				pageIndex++;
			}
		}
		catch (JSONException e)
		{
			throw new HttpException(e);
		}
	}

	public final List<Product> getProducts()
	{
		return products;
	}

	@Override
	public final boolean isReady()
	{
		// True before any request (null) or when the last page had products; false after a page
		// came back empty or without products.
		return products == null || products.size() != 0;
	}
}
