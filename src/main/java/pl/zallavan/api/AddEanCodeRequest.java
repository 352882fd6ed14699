package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;

/**
 * Submits an EAN code with an optional description and photo. Read the outcome through getResult
 * after execute.
 */
public final class AddEanCodeRequest extends ApiRequest
{
  private final String ean;
  private final String description;
  private final String photoBase64;
  private Context context;
  private AddEanResult result;

  /**
   * A null config falls back to the shared MainMenuActivity.countryConfig before it reaches the
   * base class.
   */
  public AddEanCodeRequest(CountryConfig paramCountryConfig, String paramString1, String paramString2, String paramString3, Context paramContext)
  {
    super(paramCountryConfig == null ? MainMenuActivity.countryConfig : paramCountryConfig);
    this.ean = paramString1;
    this.description = paramString2;
    this.photoBase64 = paramString3;
    this.context = paramContext;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    // With neither EAN nor description there is nothing to send, so no request is made and
    // getResult stays null.
    if ((this.ean == null) && (this.description == null))
      return;
    HttpRequester localHttpRequester = new HttpRequester();
    HashMap localHashMap = new HashMap();
    CountryConfig localCountryConfig = getConfig(this.context);
    localHashMap.put(localCountryConfig.getApiKeyName(), localCountryConfig.getApiToken());
    
    String ean = this.ean;
    if (ean != null)
      localHashMap.put("ean", ean);

    String desc = this.description;
    if (desc != null)
      localHashMap.put("description", desc);

    // The photo is sent only when present; absent parameters are left out rather than sent empty.
    ean = this.photoBase64;
    if (ean != null)
    {
      ean = this.photoBase64;
      localHashMap.put("photoBase64", ean);
    }

    localHashMap.put("resultFormatter", "json");
    try
    {	
      String json = localHttpRequester.postString(buildMethodUrl(".addEanCodeFromMobile") + getConfig(this.context).getCallPath(), localHashMap);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject opinionsResultObj = response.getJSONObject("Result");
      // Fields missing or null in the response keep the AddEanResult defaults: nothing saved,
      // ERROR_NONE.
      result = new AddEanResult();

      if ((opinionsResultObj.has("ean_saved")) && (!opinionsResultObj.isNull("ean_saved")))
        result.eanSaved = opinionsResultObj.getBoolean("ean_saved");

      if ((opinionsResultObj.has("image_saved")) && (!opinionsResultObj.isNull("image_saved")))
        result.imageSaved = opinionsResultObj.getBoolean("image_saved");

      if ((opinionsResultObj.has("error")) && (!opinionsResultObj.isNull("error")))
      {
        // An unrecognised error string leaves error at ERROR_NONE.
        String error = opinionsResultObj.getString("error");
        if ("invalid_ean".equals(error))
        {
          result.error = ErrorCode.ERROR_INVALID_EAN;
        }
        else
        {
          if ("description_or_photo_is_required".equals(error))
          {
            result.error = ErrorCode.ERROR_DESCRIPTION_OR_PHOTO_REQUIRED;
            return;
          }
          if ("ip_blocked".equals(error))
          {
            result.error = ErrorCode.ERROR_IP_BLOCKED;
            return;
          }
          if ("sql_error".equals(error))
          {
            result.error = ErrorCode.ERROR_SQL;
            return;
          }
          if ("upload_photo_error".equals(error))
          {
            result.error = ErrorCode.ERROR_UPLOAD_PHOTO;
            return;
          }
        }
      }
    }
    catch (JSONException e)
    {
      // Malformed JSON is reported as HttpException.
      throw new HttpException(e);
    }
  }

  public final AddEanResult getResult()
  {
    return this.result;
  }
}
