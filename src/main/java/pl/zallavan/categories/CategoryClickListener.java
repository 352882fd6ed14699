/*
 * Handles taps on the top-level list. A tap on the category named by the country's erotic
 * preferences may need confirmation first; every other tap runs ItemClickTrackRunnable directly.
 */
package pl.zallavan.categories;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import pl.ixdavia.common.ErrorInfo;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.utils.UiUtils;

final class CategoryClickListener implements AdapterView.OnItemClickListener
{
	final CategoriesActivity activity;

	CategoryClickListener(CategoriesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final Runnable clickAction = new ItemClickTrackRunnable(this, position, id);
		ErrorInfo[] preferences = MainMenuActivity.countryConfig.getEroticPreferences();

		// The body runs once, for the first preference only; a non-matching id leaves the loop and
		// falls through to the plain click.
		for (int i = 0; i <= 0; i++)
		{
			if (id != preferences[0].getCategoryId())
			{
				continue;
			}

			// Ask for confirmation unless the user's choice has already been saved
			SharedPreferences eroticPreferences = activity.getSharedPreferences(preferences[0].getPreferencesName(), Context.MODE_PRIVATE);
			// True means a choice was saved, so the click runs without asking; the default false
			// always asks.
			final boolean askAboutFuture = eroticPreferences.getBoolean(preferences[0].getPreferenceKey(), false);

			if (!askAboutFuture)
			{
				UiUtils.showConfirmation(activity, clickAction, preferences[0]);
			}
			else
			{
				clickAction.run();
			}

			return;
		}

		clickAction.run();
	}
}
