package pl.zallavan.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpRequester;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.specification.ProductAttribute;

/**
 * Loads a product's specification, grouping attribute values by group name in first-seen order.
 */
public final class ProductSpecificationRequest extends ApiRequest
{
  private final long productId;
  private List<ProductAttribute> attributes;
  private Context context;

  public ProductSpecificationRequest(CountryConfig paramCountryConfig, long paramLong, Context context)
  {
    super(paramCountryConfig == null ? MainMenuActivity.countryConfig : paramCountryConfig);
    this.productId = paramLong;
    // Created once here, so each further call appends to the groups already collected.
    this.attributes = new ArrayList<ProductAttribute>();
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
      String json = localHttpRequester.getString(buildMethodUrl(".getProductSpecification") + getConfig(this.context).getCallPath(), localHashMap);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject specificationsResultObj = response.getJSONObject("Result");

      JSONObject localJSONObject = specificationsResultObj.optJSONObject("product_attributes");
      // Without a product_attributes node the list is left as it is.
      if (localJSONObject == null)
        return;
      parseAttributes(localJSONObject);
    }
    catch (JSONException e)
    {
      throw new HttpException(e);
    }
  }

  private void parseAttributes(JSONObject paramJSONObject) throws JSONException
  {
    JSONArray localJSONArray = paramJSONObject.optJSONArray("attribute");
    // Without an attribute array the list is left as it is, as without product_attributes.
    if (localJSONArray == null)
      return;
    for (int i = 0; i < localJSONArray.length(); i++)
    {
      JSONObject localJSONObject1 = localJSONArray.getJSONObject(i);
      String str1 = localJSONObject1.getString("attribute_name");
      String str2 = localJSONObject1.optString("attribute_value");
      String str3 = localJSONObject1.getString("group_name");
      int j = localJSONObject1.optInt("group_position");
      // Entries whose name or value is empty or the text "null" are skipped. A missing value comes
      // back from optString as "", so it is dropped too.
      if (("null".equals(str1)) || ("null".equals(str2)) || ("".equals(str1)) || ("".equals(str2)))
        continue;
      // Is this the first attribute of its group?
      boolean bool2 = true;
      Iterator<ProductAttribute> localIterator = this.attributes.iterator();
      while (localIterator.hasNext())
      {
        if (localIterator.next().getName().equals(str3))
        {
          bool2 = false;
          break;
        }
      }
      // A new group keeps the group_position of its first attribute; later entries of the group do
      // not change it.
      if (bool2)
      {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(str2);
        // LinkedHashMap keeps attribute names in arrival order within a group.
        LinkedHashMap<String, ArrayList<String>> localLinkedHashMap = new LinkedHashMap<String, ArrayList<String>>();
        localLinkedHashMap.put(str1, localArrayList);
        this.attributes.add(new ProductAttribute(str3, j, localLinkedHashMap));
      }
      else
      {
        Iterator<ProductAttribute> groupIterator = this.attributes.iterator();
        while (groupIterator.hasNext())
        {
          ProductAttribute localObject2 = groupIterator.next();
          if (!localObject2.getName().equals(str3))
            continue;
          // Repeated names in one group collect their values in a single list. For example, two
          // "Color" entries give [red, blue].
          if (localObject2.getAttributes().containsKey(str1))
          {
            ((ArrayList) localObject2.getAttributes().get(str1)).add(str2);
          }
          else
          {
            ArrayList<String> values = new ArrayList<String>();
            values.add(str2);
            localObject2.getAttributes().put(str1, values);
          }
          break;
        }
      }
    }
  }

  public final List<ProductAttribute> getSpecifications()
  {
    return this.attributes;
  }
}
