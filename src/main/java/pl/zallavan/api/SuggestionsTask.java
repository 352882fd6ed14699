/*
 * Asks .getSuggestions for completions of a typed search text. The Result object is passed to
 * UiUtils.parseSuggestions, which produces the list of strings returned by getSuggestions. The
 * text is trimmed before sending, and is_offers_count_hidden is always sent as "true".
 */
package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.UiUtils;

public final class SuggestionsTask extends ApiRequest {

	private String searchText;
	private Context context;

	/**
	 * Null until a request succeeds, then replaced with each new answer.
	 */
	private List<String> suggestions;

	public SuggestionsTask(CountryConfig config, String searchText, Context c) {
		super(config == null ? MainMenuActivity.countryConfig : config);
		this.searchText = searchText;
		context = c;
	}

	@Override
	protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException {
		HttpRequester httpRequester = new HttpRequester();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getConfig(context).getApiKeyName(), getConfig(context)
				.getApiToken());
		// searchText must not be null, or trim throws a NullPointerException. For example, "  tv "
		// is sent as "tv".
		params.put("search_text", searchText.trim());
		params.put("is_offers_count_hidden", "true");
		params.put("resultFormatter", "json");

		final String methodUrl = buildMethodUrl(".getSuggestions");
		try {
			String response = httpRequester.getString(methodUrl
					+ getConfig(context).getCallPath(), params);
			JSONObject resp = new JSONObject(response);
			JSONObject obj = resp.getJSONObject("Response").getJSONObject(
					"Result");

			// The whole Result object goes to the parser, so this method does not depend on the
			// inner layout of the answer.
			suggestions = UiUtils.parseSuggestions(obj);

		} catch (JSONException e) {
			throw new HttpException(e);
		}
	}

	public final List<String> getSuggestions() {
		return suggestions;
	}

}
