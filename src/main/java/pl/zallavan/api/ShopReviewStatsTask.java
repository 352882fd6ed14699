/*
 * Fetches the review statistics of one shop through .getShopReviewsStatistics. It hands the raw
 * response string to UiUtils.parseShopRating, which builds the ShopRating returned by
 * getStatistics. This task does no JSON navigation of its own, and any JSONException from the
 * parser is rethrown as HttpException.
 */
package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.shops.ShopRating;
import pl.zallavan.utils.UiUtils;

public final class ShopReviewStatsTask extends ApiRequest {

	private final long shopId;

	/**
	 * Null until a request succeeds. A failed request leaves the previous value in place.
	 */
	private ShopRating statistics;
	private Context context;

	public ShopReviewStatsTask(CountryConfig config, long shopId, Context c) {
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

		final String methodUrl = buildMethodUrl(".getShopReviewsStatistics");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			statistics = UiUtils.parseShopRating(response);
		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final ShopRating getStatistics() {
		return statistics;
	}
}
