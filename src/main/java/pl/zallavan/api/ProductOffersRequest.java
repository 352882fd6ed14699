/*
 * Loads one page of offers for a product and splits them into promoted and regular lists.
 * performRequest builds a GET from the page counter, the sort options and the product id. It
 * parses each entry of Response.Result.product_offers.offer with UiUtils.parseOffer, files it by
 * isBidding, then advances the page. isReady tells the paging caller whether more may follow.
 */
package pl.zallavan.api;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.ListItem;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.search.SortOrder;
import pl.zallavan.shops.Shop;
import pl.zallavan.utils.HttpApiClient;
import pl.zallavan.utils.UiUtils;

public final class ProductOffersRequest extends PagedApiRequest
{
  private long productId;
  private List<Shop> promotedOffers;
  private List<Shop> regularOffers;
  private String sortDirection;
  private SortOrder sortType;
  /**
   * Zero-based page index. Each successful call advances it, so repeated execute calls walk
   * forward through the pages.
   */
  private int page;

  public ProductOffersRequest(CountryConfig config, long productId, SortOrder sortType, String sortDirection)
  {
    super(config == null ? MainMenuActivity.countryConfig : config);
    this.productId = productId;
    this.sortDirection = sortDirection;
    this.sortType = sortType;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    HttpApiClient requester = new HttpApiClient();
    HashMap params = new HashMap();
    // Reads this.config directly instead of going through getConfig, so a config must already be
    // available when the request is built.
    params.put(this.config.getApiKeyName(), this.config.getApiToken());
    params.put("top", "10");
    // The offset follows the page: page 0 sends 0 and page 3 sends 30. top is fixed at the same
    // size of 10.
    params.put("offset", String.valueOf(this.page * pageSize));
    params.put("product_id", String.valueOf(this.productId));
    params.put("resultFormatter", "json");
    params.put("resultPlainText", "false");
    if (this.sortType != null)
      params.put("sorttype", this.sortType.getValue());
    if (this.sortDirection != null)
      params.put("sortdirection", this.sortDirection);
    try
    {
      String json = requester.getString(buildMethodUrl(".getProductOffers") + this.config.getCallPath(), params);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject resultObj = response.getJSONObject("Result");

      this.regularOffers = new LinkedList();
      this.promotedOffers = new LinkedList();

      JSONObject offersObj = resultObj.optJSONObject("product_offers");
      if (offersObj == null)
      {
        // A page without a product_offers object still counts as loaded, and both lists are left
        // empty.
        this.page = (1 + this.page);
        return;
      }
      JSONArray offerArray = offersObj.getJSONArray("offer");
      for (int i = 0; ; i++)
      {
        if (i >= offerArray.length())
        {
          this.page = (1 + this.page);
          return;
        }
        Shop offer = UiUtils.parseOffer(offerArray.getJSONObject(i));
        if (offer.isBidding())
          this.promotedOffers.add(offer);
        else
          this.regularOffers.add(offer);
      }
    }
    catch (JSONException e)
    {
      throw new HttpException(e);
    }
  }

  public final List<? extends ListItem> getRegularOffers()
  {
    return this.regularOffers;
  }

  public final List<? extends ListItem> getPromotedOffers()
  {
    return this.promotedOffers;
  }

  @Override
  public final boolean isReady()
  {
    // True before the first load, while both lists are still null, and after a page that returned
    // any offer. False only once a loaded page had no offers of either kind.
    return (this.regularOffers == null) || (this.regularOffers.size() != 0) || ((this.promotedOffers != null) && (this.promotedOffers.size() != 0));
  }
}
