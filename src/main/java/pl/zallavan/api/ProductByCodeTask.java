/*
 * Looks up products by a scanned code through .getProductsByCode and sorts the answer into one of
 * four outcomes: parsed products, a single placeholder product built from otherbase_result, a
 * search string from allegro_result, or an error message. After performRequest, callers read
 * getProducts, getAllegroSearchString and getErrorCode. Which of these holds data shows which
 * branch matched. errorMessage is cleared at the start of each request, so getErrorCode reflects
 * only the latest answer.
 */
package pl.zallavan.api;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.product.Product;
import pl.zallavan.utils.UiUtils;

public final class ProductByCodeTask extends ApiRequest {

	private final String productCode;
	private Context context;
	private ArrayList<Product> products;
	private String allegroSearchString;
	private String errorMessage;

	public ProductByCodeTask(CountryConfig config, String productCode, Context c) {
		super(config == null ? MainMenuActivity.countryConfig : config);
		context = c;
		this.productCode = productCode;
	}

	@Override
	protected final void performRequest() throws MalformedURLException,
			HttpException, java.io.IOException, InterruptedException {
		errorMessage = null;
		HttpRequester httpRequester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getConfig(context).getApiKeyName(), getConfig(context)
				.getApiToken());
		// productCode is a String, so String.valueOf(Object) is used here, and a null code is sent
		// as the text "null".
		params.put("product_code", String.valueOf(productCode));
		params.put("resultFormatter", "json");
		params.put("search_with_no_offers", "true");

		final String methodUrl = buildMethodUrl(".getProductsByCode");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			JSONObject resp = new JSONObject(response);
			JSONObject result = resp.getJSONObject("Response").getJSONObject(
					"Result");

			// The branches are checked in order: products beats otherbase_result, which beats
			// allegro_result. A key that is present but holds JSON null counts as absent.
			if (result.has("products") && !result.isNull("products")) {
				// This local hides the field, which is why the field is reached through
				// this.products in this branch.
				JSONObject products = result.getJSONObject("products");
				this.products = new ArrayList<Product>();
				JSONArray productsArray = products.getJSONArray("p");
				for (int i = 0; i < productsArray.length(); i++) {
					JSONObject product = productsArray.getJSONObject(i);
					this.products.add(UiUtils.parseProduct(product));
				}

			} else if (result.has("otherbase_result")
					&& !result.isNull("otherbase_result")) {
				products = new ArrayList<Product>();
				JSONObject obj = result.getJSONObject("otherbase_result");
				// The placeholder has id -1 and zero numeric values. Only the name, description
				// and thumbnail come from the answer.
				Product placeholder = new Product(-1, obj.optString("name"), 0, -1, 0,
						0, 0, "");
				placeholder.setOfferCount(0);
				placeholder.setDescription(obj.optString("description"));

				String url = obj.optString("thumbnail_url");
				// The check also rejects the literal text "null", which optString can return for a
				// JSON null value. Otherwise a fixed error image URL is used. A malformed
				// thumbnail URL throws MalformedURLException out of performRequest.
				if (url != null && url.length() != 0 && !url.equals("null")) {
					placeholder.setUrl(new URL(obj.optString("thumbnail_url")));
				} else {
					placeholder.setUrl(new URL(
							"http://image.shop.example/data/products/1/errorimage.png"));
				}
				products.add(placeholder);

			} else if (result.has("allegro_result")
					&& !result.isNull("allegro_result")) {
				JSONObject obj = result.getJSONObject("allegro_result");
				allegroSearchString = obj.optString("shortestAuctionName");
				// Falls back to searchString when shortestAuctionName is empty or the text "null".
				if (allegroSearchString == null
						|| allegroSearchString.length() == 0
						|| allegroSearchString.equals("null")) {
					allegroSearchString = obj.optString("searchString");
				}
			} else {
				// optString returns "" when there is no error key. errorMessage is then non-null,
				// and getErrorCode reports 4.
				errorMessage = result.optString("error");
			}

		} catch (JSONException e) {
			e.printStackTrace();

			throw new HttpException(e);
		}

	}

	public final ArrayList<Product> getProducts() {
		return products;
	}

	public final String getAllegroSearchString() {
		return allegroSearchString;
	}

	// 1: no error, 2: invalid EAN code, 4: any other error
	public final int getErrorCode() {

		// For example, a message containing "invalid_ean" maps to ERROR_INVALID_EAN, and "" or any
		// other text maps to 4.
		if (errorMessage == null) {
			return ErrorCode.ERROR_NONE;
		} else if (errorMessage.contains("invalid_ean")) {
			return ErrorCode.ERROR_INVALID_EAN;
		} else {
			return 4;
		}
	}
}
