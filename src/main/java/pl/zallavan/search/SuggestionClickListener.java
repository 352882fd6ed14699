/*
 * Receives the tapped suggestion text; textOnly asks to fill the box rather than search.
 */
package pl.zallavan.search;

public interface SuggestionClickListener {
  void onSuggestionClicked(String query, boolean textOnly);
}
