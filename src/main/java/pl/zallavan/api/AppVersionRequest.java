package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.ChangelogModule;
import pl.zallavan.utils.UiUtils;

/**
 * Fetches the published app versions for the given current version and device. The raw result is
 * stored and also exposed parsed.
 */
public final class AppVersionRequest extends ApiRequest
{
  private final String device;
  private final String currentVersion;
  private ChangelogModule appVersions;
  private Context context;

  public AppVersionRequest(CountryConfig paramCountryConfig, Context context, String currentVersion, String device)
  {
    super(paramCountryConfig == null ? MainMenuActivity.countryConfig : paramCountryConfig);
    this.currentVersion = currentVersion;
    this.device = device;
    this.context = context;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    HttpRequester localHttpRequester = new HttpRequester();
    HashMap localHashMap = new HashMap();
    CountryConfig localCountryConfig = getConfig(this.context);
    localHashMap.put(localCountryConfig.getApiKeyName(), localCountryConfig.getApiToken());
    // Fixed application identifier sent with every version query.
    localHashMap.put("appNameId", String.valueOf(5));
    localHashMap.put("currentVer", this.currentVersion);
    localHashMap.put("device", this.device);
    localHashMap.put("resultFormatter", "json");
    try
    {
      String json =  localHttpRequester.getString(buildMethodUrl(".getAppVersions") + getConfig(this.context).getCallPath(), localHashMap);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject appVersionsResultObj = response.getJSONObject("Result");
      // The Result object is saved as JSON text and that same text is parsed, so the stored copy
      // and getAppVersions always agree.
      String appVersionsResult = appVersionsResultObj.toString();
      UiUtils.saveAppVersions(context, appVersionsResult);
      this.appVersions = UiUtils.parseChangelog(appVersionsResult);
    }
    catch (JSONException e)
    {
      // A JSON error surfaces as HttpException and leaves appVersions unchanged.
      throw new HttpException(e);
    }
  }

  public final ChangelogModule getAppVersions()
  {
    return this.appVersions;
  }
}
