/*
 * Pages through the top products list through .getTopProducts, one page per performRequest. Its
 * own page counter advances only when the answer contains products. This follows the same paging
 * pattern as ProductSearchTask: offset from page times pageSize, the list replaced on each answer,
 * and isReady false after an empty page.
 */
package pl.zallavan.api;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.RemoteImage;
import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.product.Product;
import pl.zallavan.utils.UiUtils;

public final class TopProductsTask extends PagedApiRequest {

	/**
	 * Starts at 0 and is kept between calls on the same task so the next page can be requested.
	 */
	private int page;

	private List<Product> products;

	public TopProductsTask(CountryConfig config) {
		super(config == null ? MainMenuActivity.countryConfig : config);
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		HttpRequester httpRequester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(config.getApiKeyName(),
				config.getApiToken());
		params.put("top", "10");
		// With a pageSize of 10, page 0 gives offset 0 and page 1 gives offset 10.
		params.put("offset", String.valueOf(page * pageSize));
		params.put("resultFormatter", "json");

		final String methodUrl = buildMethodUrl(".getTopProducts");
		try {
			// Sent as POST, and the config field is read directly instead of through getConfig.
			String response = httpRequester.postString(methodUrl
					+ config.getCallPath(), params);
			products = new LinkedList<Product>();

			JSONObject responseJson = new JSONObject(response);
			JSONObject result = responseJson.getJSONObject("Response")
					.getJSONObject("Result");
			JSONObject productsObj = result.optJSONObject("products");
			if (productsObj != null) {
				JSONArray array = productsObj.getJSONArray("p");
				for (int i = 0; i < array.length(); i++) {
					JSONObject product = array.getJSONObject(i);
					products.add(UiUtils.parseProduct(product));
				}
				// A missing products object leaves page unchanged, so the same offset is requested
				// again.
				page++;
			}

		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Callers read the items as RemoteImage, and the wildcard type stops them from adding to the
	 * list.
	 */
	public final List<? extends RemoteImage> getProducts() {
		return products;
	}

	@Override
	public final boolean isReady() {
		// True before the first request and after a non-empty page; false once a page returns no
		// products.
		return products == null || products.size() != 0;
	}

}
