/*
 * Runnable for the header's clear action: it resets the panel's working filter, clears the radio
 * group's check, then refreshes the panel's buttons so the cleared state shows at once.
 */
package pl.zallavan.categoryfilters;

final class ClearFiltersAction implements Runnable
{
	final SingleChoiceFilterPanel panel;

	ClearFiltersAction(SingleChoiceFilterPanel filterPanel)
	{
		this.panel = filterPanel;
	}

	public final void run()
	{
		this.panel.currentFilterSet.reset();
		this.panel.radioGroup.clearCheck();
		this.panel.refreshButtons();
	}
}
