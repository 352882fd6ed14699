/*
 * Uploads a barcode entry with an optional description and Base64 photo to the service and turns
 * the JSON reply into an AddEanResult. performRequest builds a parameter map from the country
 * config and the fields that are set, POSTs it, then reads two save flags and an error string from
 * Response.Result. Callers read the outcome through getResult after execute has run.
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

public final class AddEanCodeRequest extends ApiRequest
{
  private final String ean;
  private final String description;
  private final String photoBase64;
  private Context context;
  private AddEanResult result;

  public AddEanCodeRequest(CountryConfig config, String ean, String description, String photoBase64, Context context)
  {
    // A null config falls back to the shared MainMenuActivity.countryConfig, and getConfig fills
    // that from the context later if both are null.
    super(config == null ? MainMenuActivity.countryConfig : config);
    this.ean = ean;
    this.description = description;
    this.photoBase64 = photoBase64;
    this.context = context;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    // With neither an EAN nor a description, no request is sent, result stays null and getResult
    // returns null.
    if ((this.ean == null) && (this.description == null))
      return;
    HttpRequester requester = new HttpRequester();
    HashMap params = new HashMap();
    CountryConfig countryConfig = getConfig(this.context);
    params.put(countryConfig.getApiKeyName(), countryConfig.getApiToken());
    
    // Null fields are left out of the map rather than sent empty.
    if (this.ean != null)
      params.put("ean", this.ean);

    if (this.description != null)
      params.put("description", this.description);

    if (this.photoBase64 != null)
      params.put("photoBase64", this.photoBase64);

    params.put("resultFormatter", "json");
    try
    {	
      String json = requester.postString(buildMethodUrl(".addEanCodeFromMobile") + getConfig(this.context).getCallPath(), params);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject resultObj = response.getJSONObject("Result");
      // A fresh result starts at ERROR_NONE with both flags false, so absent or null keys keep
      // those defaults.
      result = new AddEanResult();

      if ((resultObj.has("ean_saved")) && (!resultObj.isNull("ean_saved")))
        result.eanSaved = resultObj.getBoolean("ean_saved");

      if ((resultObj.has("image_saved")) && (!resultObj.isNull("image_saved")))
        result.imageSaved = resultObj.getBoolean("image_saved");

      if ((resultObj.has("error")) && (!resultObj.isNull("error")))
      {
        // Each known string maps to one ErrorCode constant. Any other string leaves error at
        // ERROR_NONE, and the flags already read stay set.
        String error = resultObj.getString("error");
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
