/*
 * Fetches a product's specification and groups its attributes by group name. performRequest sends
 * a GET with the token and the product id and passes Response.Result.product_attributes to
 * parseAttributes. parseAttributes turns each flat entry of the attribute array into part of a
 * ProductAttribute group that maps attribute names to their values. Groups appear in the list in
 * the order their first accepted entry arrives, and getSpecifications returns that list.
 */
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

public final class ProductSpecificationRequest extends ApiRequest
{
  private final long productId;
  private List<ProductAttribute> attributes;
  private Context context;

  public ProductSpecificationRequest(CountryConfig config, long productId, Context context)
  {
    super(config == null ? MainMenuActivity.countryConfig : config);
    this.productId = productId;
    // The list is created once here, so getSpecifications returns an empty list rather than null
    // before a request, or when the product has no attributes.
    this.attributes = new ArrayList<ProductAttribute>();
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
      String json = requester.getString(buildMethodUrl(".getProductSpecification") + getConfig(this.context).getCallPath(), params);
      JSONObject responseWrapper = new JSONObject(json);
      JSONObject response = responseWrapper.getJSONObject("Response");
      JSONObject specificationsResultObj = response.getJSONObject("Result");

      JSONObject attributesObj = specificationsResultObj.optJSONObject("product_attributes");
      // A reply with no product_attributes object leaves the list unchanged.
      if (attributesObj == null)
        return;
      parseAttributes(attributesObj);
    }
    catch (JSONException e)
    {
      throw new HttpException(e);
    }
  }

  private void parseAttributes(JSONObject attributesObj) throws JSONException
  {
    JSONArray attributeArray = attributesObj.optJSONArray("attribute");
    // Without an attribute array the list is left as it is, as without product_attributes.
    if (attributeArray == null)
      return;
    for (int i = 0; i < attributeArray.length(); i++)
    {
      JSONObject attributeJson = attributeArray.getJSONObject(i);
      // attribute_name and group_name are required, and a missing one throws JSONException, which
      // surfaces as HttpException. The value may be absent. optInt makes a missing group_position
      // 0.
      String attributeName = attributeJson.getString("attribute_name");
      String attributeValue = attributeJson.optString("attribute_value");
      String groupName = attributeJson.getString("group_name");
      int groupPosition = attributeJson.optInt("group_position");
      // Entries whose name or value is empty or the text null are dropped. Since optString returns
      // an empty string for a missing value, such entries are dropped too.
      if (("null".equals(attributeName)) || ("null".equals(attributeValue)) || ("".equals(attributeName)) || ("".equals(attributeValue)))
        continue;
      // Is this the first attribute of its group?
      boolean newGroup = true;
      // Groups are matched by name only. A group's position comes from its first accepted entry,
      // and the positions of later entries are ignored.
      Iterator<ProductAttribute> existingGroups = this.attributes.iterator();
      while (existingGroups.hasNext())
      {
        if (existingGroups.next().getName().equals(groupName))
        {
          newGroup = false;
          break;
        }
      }
      if (newGroup)
      {
        ArrayList values = new ArrayList();
        values.add(attributeValue);
        // A LinkedHashMap keeps attribute names in the order they first appear within the group.
        LinkedHashMap<String, ArrayList<String>> groupAttributes = new LinkedHashMap<String, ArrayList<String>>();
        groupAttributes.put(attributeName, values);
        this.attributes.add(new ProductAttribute(groupName, groupPosition, groupAttributes));
      }
      else
      {
        Iterator<ProductAttribute> groupIterator = this.attributes.iterator();
        while (groupIterator.hasNext())
        {
          ProductAttribute group = groupIterator.next();
          if (!group.getName().equals(groupName))
            continue;
          // Repeated names collect their values in order. For example, entries (Display, Size, 6)
          // then (Display, Size, 15) give Display with Size mapped to [6, 15], and a later
          // (Battery, Capacity, 4000) adds a second group.
          if (group.getAttributes().containsKey(attributeName))
          {
            group.getAttributes().get(attributeName).add(attributeValue);
          }
          else
          {
            ArrayList<String> values = new ArrayList<String>();
            values.add(attributeValue);
            group.getAttributes().put(attributeName, values);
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
