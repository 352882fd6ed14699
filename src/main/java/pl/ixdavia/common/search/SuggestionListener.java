/*
 * Callback that receives the query text of a selected search suggestion.
 */
package pl.ixdavia.common.search;

public interface SuggestionListener {
    void onSuggestionSelected(String query);
}
