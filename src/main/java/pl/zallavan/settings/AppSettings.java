/*
 * Static mutable settings read across the app, such as environment for choosing the host.
 */
package pl.zallavan.settings;

public final class AppSettings
{

	public static boolean isDebug = false;

	/**
	 * API environment; 0 selects the main host, any other value the test host over HTTPS.
	 */
	public static int environment = 0;
}
