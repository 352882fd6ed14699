/*
 * One named specification group, with a position and a map from each attribute name to its values.
 */
package pl.zallavan.specification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProductAttribute
{
  private String name;
  private int position;
  private Map<String, ArrayList<String>> attributes = new HashMap<String, ArrayList<String>>();

  public ProductAttribute(String name, int position, Map<String, ArrayList<String>> attributes)
  {
    this.name = name;
    this.position = position;
    // Keeps the caller's map itself, so getAttributes hands out that live map, and
    // ProductSpecificationRequest adds values through it.
    this.attributes = attributes;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final Map<String, ArrayList<String>> getAttributes()
  {
    return this.attributes;
  }
}
