/*
 * Loads the filters available for one category: plain filters first, then range filters that take
 * the place of plain filters with the same id. performRequest sends a GET for the category with
 * range filters requested. It parses Response.Result.filters.filter into the list with
 * UiUtils.parseFilter, then walks range_filters.filter, parsing each entry with
 * UiUtils.parseRangeFilter and swapping it in. getFilters returns null until a request has
 * completed.
 */
package pl.zallavan.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.categoryfilters.FilterAttribute;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.UiUtils;

public final class CategoryFiltersRequest extends ApiRequest
{
  private final long categoryId;
  private final boolean rangeFilters;
  private LinkedList<FilterAttribute> filters;
  private Context context;

  public CategoryFiltersRequest(CountryConfig config, long categoryId, Context context)
  {
    super(config == null ? MainMenuActivity.countryConfig : config);
    this.categoryId = categoryId;
    // This constructor always sets it to true, so every request asks for range filters.
    this.rangeFilters = true;
    this.context = context;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    HttpRequester requester = new HttpRequester();
    HashMap params = new HashMap();
    CountryConfig countryConfig = getConfig(this.context);
    params.put(countryConfig.getApiKeyName(), countryConfig.getApiToken());
    params.put("category_id", String.valueOf(this.categoryId));
    params.put("filter_names_only", "false");
    params.put("range_filters", String.valueOf(this.rangeFilters));
    params.put("resultFormatter", "json");
    try
    {
      String json = requester.getString(buildMethodUrl(".getCategoryFilters") + getConfig(this.context).getCallPath(), params);
      // A new list is made per fetch, so a reply without filters leaves it empty.
      this.filters = new LinkedList<FilterAttribute>();
      JSONObject responseJson = new JSONObject(json);
      JSONObject resultObj = responseJson.getJSONObject("Response").getJSONObject("Result");
      if ((resultObj.has("filters")) && (!resultObj.isNull("filters")))
      {
        JSONArray filterArray = resultObj.getJSONObject("filters").optJSONArray("filter");
        // When filters is present but holds no filter array, the method returns here and
        // range_filters is never read.
        if (filterArray == null)
          return;
        for (int j = 0; j < filterArray.length(); j++)
          this.filters.add(UiUtils.parseFilter(filterArray.getJSONObject(j)));
      }
      if ((resultObj.has("range_filters")) && (!resultObj.isNull("range_filters")))
      {
        JSONArray rangeFilterArray = resultObj.getJSONObject("range_filters").optJSONArray("filter");
        if (rangeFilterArray != null)
        {
          for (int k = 0; k < rangeFilterArray.length(); k++)
          {
            // The matched plain filter becomes this range filter's parent. index is that filter's
            // position, so the replacement keeps list order.
            FilterAttribute rangeFilter = UiUtils.parseRangeFilter(rangeFilterArray.getJSONObject(k));
            // Replace the plain filter with the same id by its range variant
            Iterator<FilterAttribute> filterIterator = this.filters.iterator();
            // For plain filters with ids [4, 9, 12] and a range filter with id 9, the loop stops
            // at index 1, so set(1, ...) replaces the middle entry. With id 20 the loop runs out
            // and index ends at 3, which equals the size.
            int index = 0;
            while (filterIterator.hasNext())
            {
              FilterAttribute plainFilter = filterIterator.next();
              if (plainFilter.getId() == rangeFilter.getId())
              {
                rangeFilter.setParent(plainFilter);
                break;
              }
              index++;
            }
            // A range filter whose id matches no plain filter has nothing to replace.
            if (index < this.filters.size())
              this.filters.set(index, rangeFilter);
          }
        }
      }
    }
    catch (JSONException e)
    {
      throw new HttpException(e);
    }
  }

  public final LinkedList<FilterAttribute> getFilters()
  {
    return this.filters;
  }
}
