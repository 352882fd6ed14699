/*
 * Fetches full product records for a set of product ids in one .getProductsByIDs call, sending the
 * ids as a single comma-separated parameter. getProducts returns the parsed products. The list is
 * rebuilt on each answer and is empty when the answer has no products object. JSON errors are
 * rethrown as HttpException.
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
import pl.zallavan.utils.UiUtils;

public final class ProductsByIdsTask extends ApiRequest {

	/**
	 * A null or empty array produces an empty product_ids_comma_separated value.
	 */
	private final long[] productIds;
	private Context context;

	private List<Product> products;

	public ProductsByIdsTask(CountryConfig config, long[] productIds, Context c) {
		super(config == null ? MainMenuActivity.countryConfig : config);
		this.productIds = productIds;
		context = c;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		HttpRequester httpRequester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getConfig(context).getApiKeyName(), getConfig(context)
				.getApiToken());
		params.put("product_ids_comma_separated", joinProductIds());
		params.put("resultFormatter", "json");

		final String methodUrl = buildMethodUrl(".getProductsByIDs");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			// The this qualifier is required because the local JSONObject declared next hides the
			// field.
			this.products = new LinkedList<Product>();
			JSONObject resp = new JSONObject(response);
			JSONObject products = resp.getJSONObject("Response").getJSONObject(
					"Result").optJSONObject("products");
			if (products != null) {
				JSONArray productsArray = products.getJSONArray("p");
				for (int i = 0; i < productsArray.length(); i++) {
					JSONObject product = productsArray.getJSONObject(i);
					this.products.add(UiUtils.parseProduct(product));
				}
			}
		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Appends each id followed by a comma, then cuts off the last character. For example, {5, 12}
	 * builds "5,12," and returns "5,12".
	 */
	private String joinProductIds() {
		StringBuilder builder = new StringBuilder();
		if (productIds != null) {
			for (long id : productIds)
				builder.append(id).append(",");
		}
		// The conditional keeps the end index at 0 when nothing was appended, so an empty or null
		// array yields "" instead of a negative index.
		return builder.toString().substring(
				0,
				builder.toString().length() - 1 < 0 ? 0 : builder.toString()
						.length() - 1);
	}

	public final List<Product> getProducts() {
		return products;
	}
}
