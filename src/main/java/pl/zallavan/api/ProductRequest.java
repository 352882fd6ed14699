/*
 * Fetches one product's details and attaches its formatted description. performRequest sends a GET
 * with the token and the product id and builds a Product from Response.Result.p with
 * UiUtils.parseProduct. It then formats that object's description field and stores it on the
 * product. getProduct returns null until this has succeeded.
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
import pl.zallavan.product.Product;
import pl.zallavan.utils.UiUtils;

public final class ProductRequest extends ApiRequest
{
  private final long productId;
  private Product product;
  private Context context;

  public ProductRequest(CountryConfig config, long productId, Context context)
  {
    super(config == null ? MainMenuActivity.countryConfig : config);
    this.productId = productId;
    this.context = context;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    HttpRequester requester = new HttpRequester();
    HashMap params = new HashMap();
    CountryConfig countryConfig = getConfig(this.context);
    params.put(countryConfig.getApiKeyName(), countryConfig.getApiToken());
    params.put("product_id", String.valueOf(this.productId));
    params.put("resultFormatter", "json");
    try
    {
      String json = requester.getString(buildMethodUrl(".getProduct") + getConfig(this.context).getCallPath(), params);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject resultObj = response.getJSONObject("Result");

      // Unlike the list requests, this one requires the p object; without it getJSONObject throws
      // and the call ends in HttpException with no product.
      JSONObject productObj = resultObj.getJSONObject("p");
      this.product = UiUtils.parseProduct(productObj);

      // optString gives an empty string for a missing key. A description that formats to the
      // literal text null is stored as empty.
      String desc = UiUtils.formatDescription(productObj.optString("description"));
      if ("null".equals(desc))
        desc = "";
      this.product.setDescription(desc);
    }
    catch (JSONException e)
    {
      throw new HttpException(e);
    }
  }

  public final Product getProduct()
  {
    return this.product;
  }
}
