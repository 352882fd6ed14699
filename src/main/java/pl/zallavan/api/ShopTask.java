/*
 * Fetches the details of one shop by id through .getShop and parses Result.shop with
 * UiUtils.parseShop into the Shop returned by getShop. getShop returns null until a request
 * succeeds. A missing shop key makes getJSONObject throw a JSONException, which is rethrown as
 * HttpException.
 */
package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.shops.Shop;
import pl.zallavan.utils.UiUtils;

public final class ShopTask extends ApiRequest {
	/**
	 * The shop id is an int here, while the other shop tasks take a long.
	 */
	private final int shopId;
	private Context context;
	private Shop shop;

	public ShopTask(CountryConfig config, int shopId, Context c) {
		super(config == null ? MainMenuActivity.countryConfig : config);
		this.shopId = shopId;
		context = c;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		HttpRequester httpRequester = new HttpRequester();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getConfig(context).getApiKeyName(), getConfig(context)
				.getApiToken());
		params.put("shop_id", String.valueOf(shopId));
		params.put("resultFormatter", "json");

		final String methodUrl = buildMethodUrl(".getShop");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			JSONObject resp = new JSONObject(response);
			JSONObject obj = resp.getJSONObject("Response").getJSONObject(
					"Result");

			obj = obj.getJSONObject("shop");
			if (obj != null)
				shop = UiUtils.parseShop(obj);

		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final Shop getShop() {
		return shop;
	}
}
