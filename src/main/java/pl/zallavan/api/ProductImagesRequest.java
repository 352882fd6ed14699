/*
 * Fetches the image URLs of one product. performRequest sends a GET with the token and the product
 * id, then collects the url field of each entry in Response.Result.product_images.image.
 * getImageUrls returns null until a request has parsed a reply.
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
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;

public final class ProductImagesRequest extends ApiRequest
{
  private final long productId;
  private List<String> imageUrls;
  private Context context;

  public ProductImagesRequest(CountryConfig config, long productId, Context context)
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
      String json = requester.getString(buildMethodUrl(".getProductImages") + getConfig(this.context).getCallPath(), params);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject resultObj = response.getJSONObject("Result");

      // The list is created only after Response and Result are found, so a reply missing them
      // leaves the previous value.
      this.imageUrls = new LinkedList<String>();
	
      JSONObject imagesObj = resultObj.optJSONObject("product_images");
      // A product without images ends with an empty list, not null.
      if (imagesObj == null)
        return;
      JSONArray imageArray = imagesObj.getJSONArray("image");
      for (int i = 0; ; i++)
      {
        if (i >= imageArray.length())
          return;
        // Each entry must be an object with a url string. A bad entry throws and becomes
        // HttpException, and the URLs collected before it stay in the list.
        this.imageUrls.add(imageArray.getJSONObject(i).getString("url"));
      }
    }
    catch (JSONException e)
    {
      throw new HttpException(e);
    }
  }

  public final List<String> getImageUrls()
  {
    return this.imageUrls;
  }
}
