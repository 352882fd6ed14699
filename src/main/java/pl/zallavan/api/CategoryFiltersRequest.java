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

/**
 * Loads the filters of one category. Range filters are requested too and merged into the plain
 * filter list.
 */
public final class CategoryFiltersRequest extends ApiRequest
{
  private final long categoryId;
  private final boolean rangeFilters;
  private LinkedList<FilterAttribute> filters;
  private Context context;

  public CategoryFiltersRequest(CountryConfig paramCountryConfig, long paramLong, Context context)
  {
    super(paramCountryConfig == null ? MainMenuActivity.countryConfig : paramCountryConfig);
    this.categoryId = paramLong;
    // Always true, so the response also carries range_filters.
    this.rangeFilters = true;
    this.context = context;
  }

  @Override
  protected final void performRequest() throws HttpException, java.io.IOException, InterruptedException
  {
    HttpRequester localHttpRequester = new HttpRequester();
    HashMap localHashMap = new HashMap();
    CountryConfig localCountryConfig = getConfig(this.context);
    localHashMap.put(localCountryConfig.getApiKeyName(), localCountryConfig.getApiToken());
    localHashMap.put("category_id", String.valueOf(this.categoryId));
    localHashMap.put("filter_names_only", "false");
    localHashMap.put("range_filters", String.valueOf(this.rangeFilters));
    localHashMap.put("resultFormatter", "json");
    try
    {
      String str = localHttpRequester.getString(buildMethodUrl(".getCategoryFilters") + getConfig(this.context).getCallPath(), localHashMap);
      // A new list on each call; earlier results are discarded.
      this.filters = new LinkedList<FilterAttribute>();
      JSONObject localJSONObject1 = new JSONObject(str);
      JSONObject localJSONObject2 = localJSONObject1.getJSONObject("Response").getJSONObject("Result");
      if ((localJSONObject2.has("filters")) && (!localJSONObject2.isNull("filters")))
      {
        // A missing filter array ends parsing here, so range_filters is not read either.
        JSONArray localJSONArray1 = localJSONObject2.getJSONObject("filters").optJSONArray("filter");
        if (localJSONArray1 == null)
          return;
        for (int j = 0; j < localJSONArray1.length(); j++)
          this.filters.add(UiUtils.parseFilter(localJSONArray1.getJSONObject(j)));
      }
      if ((localJSONObject2.has("range_filters")) && (!localJSONObject2.isNull("range_filters")))
      {
        JSONArray localJSONArray2 = localJSONObject2.getJSONObject("range_filters").optJSONArray("filter");
        if (localJSONArray2 != null)
        {
          for (int k = 0; k < localJSONArray2.length(); k++)
          {
            // The matched plain filter becomes this range filter's parent. i3 is that filter's
            // index, so the replacement keeps list order.
            FilterAttribute localFilterAttribute1 = UiUtils.parseRangeFilter(localJSONArray2.getJSONObject(k));
            // Replace the plain filter with the same id by its range variant
            Iterator<FilterAttribute> localIterator2 = this.filters.iterator();
            int i3 = 0;
            while (localIterator2.hasNext())
            {
              FilterAttribute localFilterAttribute3 = localIterator2.next();
              if (localFilterAttribute3.getId() == localFilterAttribute1.getId())
              {
                localFilterAttribute1.setParent(localFilterAttribute3);
                break;
              }
              i3++;
            }
            // A range filter whose id matches no plain filter has nothing to replace.
            if (i3 < this.filters.size())
              this.filters.set(i3, localFilterAttribute1);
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
