/*
 * Loads product reviews one page at a time, ordered by usefulness, highest first. performRequest
 * sends the token, the product id and an offset taken from the page counter. It parses each entry
 * of Response.Result.productreviews.review with UiUtils.parseOpinion and advances the page once
 * the array has been read. isReady tells the paging caller whether to ask for more.
 */
package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.chunk.api.ExtendedCommand;
import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.opinions.Opinion;
import pl.zallavan.utils.UiUtils;

public final class ProductReviewsRequest extends ApiRequest
  implements ExtendedCommand
{
  private long productId;
  private List<Opinion> reviews;
  private int page;
  private Context context;

  public ProductReviewsRequest(CountryConfig config, long productId, Context context)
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
    params.put(getConfig(this.context).getApiKeyName(), getConfig(this.context).getApiToken());
    params.put("top", "10");
    // Ten reviews per page: page 0 starts at offset 0 and page 2 at 20.
    params.put("offset", String.valueOf(this.page * 10));
    params.put("product_id", String.valueOf(this.productId));
    params.put("resultFormatter", "json");
    params.put("sorttype", "useful");
    params.put("sortdirection", "desc");
    try
    {
      String json = requester.getString(buildMethodUrl(".getProductReviews") + getConfig(this.context).getCallPath(), params);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject resultObj = response.getJSONObject("Result");

      // The list holds only the latest page, because each call replaces it.
      this.reviews = new LinkedList<Opinion>();
	
      JSONObject reviewsObj = resultObj.optJSONObject("productreviews");
      // Without a productreviews object the list stays empty and the page counter does not
      // advance, so the next call asks for the same offset.
      if (reviewsObj == null)
        return;
      JSONArray reviewArray = reviewsObj.getJSONArray("review");
      for (int i = 0; ; i++)
      {
        if (i >= reviewArray.length())
        {
          this.page = (1 + this.page);
          return;
        }
        this.reviews.add(UiUtils.parseOpinion(reviewArray.getJSONObject(i)));
      }
    }
    catch (JSONException e)
    {
      throw new HttpException(e);
    }
  }

  public final List<Opinion> getReviews()
  {
    return this.reviews;
  }

  @Override
  public final boolean isReady()
  {
    // True before the first load and after any non-empty page. False once a page returned no
    // reviews.
    return (this.reviews == null) || (this.reviews.size() != 0);
  }
}
