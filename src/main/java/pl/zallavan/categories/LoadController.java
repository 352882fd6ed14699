/*
 * Lets loaders request retries and detect navigation by comparing versions.
 */
package pl.zallavan.categories;

public interface LoadController
{
	public void onRetry();

	public int getVersion();
}
