package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.product.Product;
import pl.zallavan.utils.UiUtils;

/**
 * Loads one product's details from Result.p and attaches its formatted description.
 */
public final class ProductRequest extends ApiRequest
{
  private final long productId;
  private Product product;
  private Context context;

  public ProductRequest(CountryConfig paramCountryConfig, long productId, Context context)
  {
    super(paramCountryConfig == null ? MainMenuActivity.countryConfig : paramCountryConfig);
    this.productId = productId;
    this.context = context;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    HttpRequester localHttpRequester = new HttpRequester();
    HashMap localHashMap = new HashMap();
    CountryConfig localCountryConfig = getConfig(this.context);
    localHashMap.put(localCountryConfig.getApiKeyName(), localCountryConfig.getApiToken());
    localHashMap.put("product_id", String.valueOf(this.productId));
    localHashMap.put("resultFormatter", "json");
    try
    {
      String json = localHttpRequester.getString(buildMethodUrl(".getProduct") + getConfig(this.context).getCallPath(), localHashMap);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject resultObj = response.getJSONObject("Result");

      JSONObject localJSONObject = resultObj.getJSONObject("p");
      this.product = UiUtils.parseProduct(localJSONObject);

      // optString gives "" for a missing description. A description that comes out as the text
      // "null" is also shown as empty.
      String desc = UiUtils.formatDescription(localJSONObject.optString("description"));
      if ("null".equals(desc))
        desc = "";
      this.product.setDescription(desc);
    }
    catch (JSONException e)
    {
      // Malformed JSON or a missing p object is reported as HttpException.
      throw new HttpException(e);
    }
  }

  public final Product getProduct()
  {
    return this.product;
  }
}
