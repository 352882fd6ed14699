/*
 * Romanian country settings, returned by CountryConfig.forCountry for "ro". They supply the hosts,
 * key name, a one-element preference descriptor, a two-decimal currency format and the ro-RO
 * locale.
 */
package pl.zallavan.country;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import pl.ixdavia.common.ErrorInfo;
import pl.zallavan.settings.AppSettings;

public final class RomanianConfig extends CountryConfig
{
	private final NumberFormat currencyFormat;

	public RomanianConfig()
	{
		// At most two decimals after a '.' and no currency symbol; rounding is half-even, so 7.125
		// prints as 7.12. Grouping and the other symbols follow the device's default locale.
		currencyFormat = NumberFormat.getCurrencyInstance(new Locale("ro_RO"));
		currencyFormat.setMaximumFractionDigits(2);
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setMonetaryDecimalSeparator('.');
		decimalFormatSymbols.setCurrencySymbol("");
		((DecimalFormat) currencyFormat).setDecimalFormatSymbols(decimalFormatSymbols);
	}

	@Override
	public final String getHost()
	{
		// AppSettings.environment is read on every call, so changing it at runtime switches the
		// host for later requests.
		return AppSettings.environment == 0 ? "http://api.pricesearch.example/ro/api/v2/function/"
			: "http://app-t0-mobileapi.pricesearch.example/ro/api/v2/function/";
	}

	@Override
	public final String getFallbackHost()
	{
		String host = getHost();
		if (AppSettings.environment != 0)
		{
			String fallbackHost = host.replaceAll("http", "https");
			return fallbackHost;
		}
		else
		{
			return host;
		}
	}

	@Override
	public final String getApiToken()
	{
		return "YOUR_API_KEY";
	}

	@Override
	public final String getApiKeyName()
	{
		return "apiKey";
	}

	@Override
	public final String getDefaultPrefix()
	{
		return "";
	}

	@Override
	public final ErrorInfo[] getEroticPreferences()
	{
		return new ErrorInfo[] { new ErrorInfo("eroticPreferences", "enterIntoEroticCategory", "saveEroticEntrancePreferences") };
	}

	@Override
	public final String getCallPath()
	{
		return "/Call";
	}

	@Override
	public final NumberFormat getCurrencyFormat()
	{
		return currencyFormat;
	}

	@Override
	public final String getSuffix()
	{
		return "";
	}

	@Override
	public final float toFloat(double value)
	{
		return (float) value;
	}

	@Override
	public final Locale getLocale()
	{
		return new Locale("ro", "RO");
	}

	@Override
	public final String getAnalyticsId()
	{
		return "YOUR_ANALYTICS_ID_RO";
	}
}
