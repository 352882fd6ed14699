/*
 * Plain holder for one suggestion: the query it runs, its shown text, a date for ordering and its
 * SuggestionType value.
 */
package pl.zallavan.search;

import java.util.Date;

public class SuggestionItem {
  public final String intentQuery;
  public final String text;
  public final Date date;
  public final int type;

  public SuggestionItem(String intentQuery, String text, Date date, int type) {
    this.intentQuery = intentQuery;
    this.text = text;
    this.date = date;
    this.type = type;
  }

}
