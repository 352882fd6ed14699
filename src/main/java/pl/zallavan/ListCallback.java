/*
 * Callback with one abstract method, so a lambda can implement it; setResultsAvailable is a
 * default that forwards its flag unchanged.
 */
package pl.zallavan;

/**
 * The product list's loading outcome: true = nothing found in the category (the whole catalogue
 * is searched instead), false = loaded (with no rows the list's buttons are disabled).
 */
public interface ListCallback {

	void onLoadingStateChanged(boolean nothingFound);

	default void setResultsAvailable(boolean nothingFound) {
		onLoadingStateChanged(nothingFound);
	}
}
