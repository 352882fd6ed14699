/*
 * Sort options for search results, each pairing the value returned by getValue, a string resource
 * for its title and a fixed direction, "asc" or "desc"; POPULARITY is the default.
 */
package pl.zallavan.search;

import com.pazaruvaj.R;

public enum SortOrder {

  PRICE("price", R.string.priceSort, "asc"), 
  RATING("rating", R.string.ratingSort, "desc"), 
  POPULARITY("popularity", R.string.popularitySort, "desc"), 
  NAME("productname", R.string.nameAZSort, "asc"), 
  BIDDING("bidding", R.string.biddingSort, "desc");

  private final String mValue;
  private final int titleRes;
  private final String order;

  SortOrder(String value, int titleRes, String order) {
    this.mValue = value;
    this.titleRes = titleRes;
    this.order = order;
  }

  public final String getValue() {
    return mValue;
  }

  public final String getOrder() {
    return order;
  }

  public static SortOrder getDefault() {
    return POPULARITY;
  } 

}
