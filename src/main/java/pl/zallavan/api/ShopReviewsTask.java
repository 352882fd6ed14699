/*
 * Pages through the reviews of one shop through .getShopReviews, ten at a time. It keeps its own
 * page counter, so each performRequest on the same task fetches the next ten. It implements
 * ExtendedCommand and reports through isReady: true before the first request and after each
 * non-empty page, false once a page comes back empty.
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
import pl.ixdavia.common.chunk.api.ExtendedCommand;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.shops.Opinion;
import pl.zallavan.utils.UiUtils;

public final class ShopReviewsTask extends ApiRequest implements ExtendedCommand {

	private final long shopId;

	/**
	 * Starts at 0 and grows only after a review array has been parsed.
	 */
	private int page;

	private List<Opinion> reviews;

	private Context context;

	public ShopReviewsTask(CountryConfig config, long shopId, Context c) {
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
		params.put("top", "10");
		// The page size is fixed at 10 here rather than taken from a pageSize field. For example,
		// page 3 gives offset 30.
		params.put("offset", String.valueOf(page * 10));
		params.put("resultFormatter", "json");

		final String methodUrl = buildMethodUrl(".getShopReviews");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			// Replaced on every answer, so getReviews holds only the latest page and a failed
			// request keeps the last one.
			reviews = new LinkedList<Opinion>();
			JSONObject resp = new JSONObject(response);
			JSONObject reviewsJSON = resp.getJSONObject("Response")
					.getJSONObject("Result");

			// A missing or null shop_reviews or review key returns with an empty list and an
			// unchanged page, which makes isReady false.
			if (!reviewsJSON.has("shop_reviews")
					|| reviewsJSON.isNull("shop_reviews")) {
				return;
			}

			JSONObject reviewsJSON2 = reviewsJSON
					.getJSONObject("shop_reviews");
			if (!reviewsJSON2.has("review") || reviewsJSON2.isNull("review")) {
				return;
			}

			JSONArray array = reviewsJSON2.getJSONArray("review");

			for (int i = 0; i < array.length(); i++) {
				JSONObject jreview = array.getJSONObject(i);
				Opinion review = UiUtils.parseShopReview(jreview);
				reviews.add(review);
			}

			// Also reached for an empty review array, which advances the page while leaving
			// isReady false.
			page++;

		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final List<Opinion> getReviews() {
		return reviews;
	}

	@Override
	public final boolean isReady() {
		return reviews == null || reviews.size() != 0;
	}

}
