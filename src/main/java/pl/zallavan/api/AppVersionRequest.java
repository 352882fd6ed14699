/*
 * Asks the service for app version data for a given current version and device, stores the raw
 * result locally and parses it into a ChangelogModule. performRequest sends a GET with the API
 * token, a fixed appNameId, the version and the device. It then hands Response.Result to both
 * UiUtils.saveAppVersions and UiUtils.parseChangelog. getAppVersions returns null until that has
 * succeeded.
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
import pl.zallavan.utils.ChangelogModule;
import pl.zallavan.utils.UiUtils;

public final class AppVersionRequest extends ApiRequest
{
  private final String device;
  private final String currentVersion;
  private ChangelogModule appVersions;
  private Context context;

  public AppVersionRequest(CountryConfig config, Context context, String currentVersion, String device)
  {
    super(config == null ? MainMenuActivity.countryConfig : config);
    this.currentVersion = currentVersion;
    this.device = device;
    this.context = context;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    HttpRequester requester = new HttpRequester();
    HashMap params = new HashMap();
    CountryConfig countryConfig = getConfig(this.context);
    params.put(countryConfig.getApiKeyName(), countryConfig.getApiToken());
    params.put("appNameId", String.valueOf(5));
    params.put("currentVer", this.currentVersion);
    params.put("device", this.device);
    params.put("resultFormatter", "json");
    try
    {
      String json =  requester.getString(buildMethodUrl(".getAppVersions") + getConfig(this.context).getCallPath(), params);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject appVersionsResultObj = response.getJSONObject("Result");
      // The Result object is serialized back to text so that the same string is both stored and
      // parsed.
      String appVersionsResult = appVersionsResultObj.toString();
      UiUtils.saveAppVersions(context, appVersionsResult);
      this.appVersions = UiUtils.parseChangelog(appVersionsResult);
    }
    catch (JSONException e)
    {
      // A reply missing Response or Result surfaces as HttpException before anything has been
      // saved.
      throw new HttpException(e);
    }
  }

  public final ChangelogModule getAppVersions()
  {
    return this.appVersions;
  }
}
