/*
 * Loads the branch list of one shop through .getShopBranches and parses each entry of
 * branches.branch with UiUtils.parseBranch. Region and city filters exist as fields, but the
 * constructor sets both to null, so only shop_id narrows the request. getBranches returns the list
 * built by the latest request.
 */
package pl.zallavan.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.branches.Branch;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.UiUtils;

public final class ShopBranchesTask extends ApiRequest {

	private long shopId;
	/**
	 * Nullable on purpose: when null, region_id is not sent at all.
	 */
	private Integer regionId;
	private Integer cityId;
	private Context context;
	private ArrayList<Branch> branches;

	public ShopBranchesTask(CountryConfig config, long shopId, Context c) {
		super(config == null ? MainMenuActivity.countryConfig : config);
		this.shopId = shopId;
		this.regionId = null;
		this.cityId = null;
		context = c;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		HttpRequester httpRequester = new HttpRequester();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getConfig(context).getApiKeyName(), getConfig(context)
				.getApiToken());
		params.put("shop_id", String.valueOf(shopId));
		// A null Integer leaves its key out of the request, so no empty or "null" value is sent.
		if (regionId != null)
			params.put("region_id", String.valueOf(regionId));
		if (cityId != null)
			params.put("city_id", String.valueOf(cityId));
		params.put("resultFormatter", "json");

		// The list is created before the HTTP call, so a request that fails afterwards leaves an
		// empty list rather than null or the previous branches.
		branches = new ArrayList<Branch>();

		final String methodUrl = buildMethodUrl(".getShopBranches");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			JSONObject resp = new JSONObject(response);
			JSONObject obj = resp.getJSONObject("Response").getJSONObject(
					"Result");

			// isNull is true for both a missing key and a JSON null, and either case leaves the
			// list empty. A branches object without a branch array throws a JSONException.
			if (!obj.isNull("branches")) {
				JSONObject jbranches = obj.getJSONObject("branches");
				JSONArray jsonBranches = jbranches.getJSONArray("branch");
				for (int i = 0; i < jsonBranches.length(); i++) {
					JSONObject jbranch = jsonBranches.getJSONObject(i);
					Branch b = UiUtils.parseBranch(jbranch);
					branches.add(b);
				}
			}

		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final ArrayList<Branch> getBranches() {
		return branches;
	}

}
