/*
 * Base class for per-country settings. forCountry picks the subclass from the countryLetters
 * string resource, and the abstract methods supply formats, locale, analytics id and API details.
 * getHost and getFallbackHost, which every subclass overrides, come from StringProvider.
 */
package pl.zallavan.country;

import android.content.Context;

import com.pazaruvaj.R;

import java.text.NumberFormat;
import java.util.Locale;

import pl.ixdavia.common.ErrorInfo;
import pl.ixdavia.common.config.StringProvider;

public abstract class CountryConfig implements StringProvider
{
	public static CountryConfig forCountry(Context context)
	{
		CountryConfig countryConfig = null;

		// Only "bg" and "ro" are matched; every other value yields HungarianConfig, so the result
		// is never null.
		if (context.getString(R.string.countryLetters).equals("bg"))
		{
			countryConfig = new BulgarianConfig();
		}
		else if (context.getString(R.string.countryLetters).equals("ro"))
		{
			countryConfig = new RomanianConfig();
		}
		else
		{
			countryConfig = new HungarianConfig();
		}

		return countryConfig;
	}

	public abstract float toFloat(double value);

	public abstract String getApiToken();

	public abstract String getApiKeyName();

	public abstract String getDefaultPrefix();

	public abstract ErrorInfo[] getEroticPreferences();

	public abstract String getCallPath();

	public abstract NumberFormat getCurrencyFormat();

	public abstract String getSuffix();

	public abstract Locale getLocale();

	public abstract String getAnalyticsId();
}
