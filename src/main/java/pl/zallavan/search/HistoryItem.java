/*
 * Suggestion item that also carries the text copied into the cursor's second text column and the
 * source that built it; SuggestionSource builds every suggestion as one of these.
 */
package pl.zallavan.search;

import java.util.Date;

final class HistoryItem extends SuggestionItem {

  public final String extraInfo;
  final SuggestionSource sSource;

  public HistoryItem(SuggestionSource sSource, String intentQuery, String text, Date date, int type, String extraInfo) {
    super(intentQuery, text, date, type);
    this.sSource = sSource;
    this.extraInfo = extraInfo;
  }
}
