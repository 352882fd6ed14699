/*
 * Orders suggestion items newest first by date; used to sort local matches before they become
 * cursor rows.
 */
package pl.zallavan.search;

import java.util.Comparator;

final class RecentFirstComparator implements Comparator<Object> {
  final SuggestionSource sSource;

  RecentFirstComparator(SuggestionSource sSource) {
    this.sSource = sSource;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    SuggestionItem lhs = (SuggestionItem) o1;
    SuggestionItem rhs = (SuggestionItem) o2;
    // Example: an item dated today against one from last week returns -1, so today's item sorts
    // first; equal dates give 0.
    return lhs.date.before(rhs.date) ? 1 : rhs.date.before(lhs.date) ? -1 : 0;
  }
}
