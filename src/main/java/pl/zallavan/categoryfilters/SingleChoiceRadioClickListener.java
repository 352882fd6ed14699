/*
 * Shared click handler for a SingleChoiceFilterPanel's radio buttons: it turns the clicked view
 * into an option index, stores it in the panel's filter set and redraws the buttons.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class SingleChoiceRadioClickListener implements View.OnClickListener
{
	final SingleChoiceFilterPanel panel;
	
	SingleChoiceRadioClickListener(SingleChoiceFilterPanel panel)
	{
		this.panel = panel;
	}
	
	public final void onClick(View v)
	{
		// Buttons were added in option order, so the child position is the option index.
		int selectedIndex = panel.radioGroup.indexOfChild(v);
		
		// Select new index in currentCopy
		if(panel.currentFilterSet == null)
			panel.restoreSelection();
		// restoreSelection may still leave currentFilterSet null, so it is checked again; the
		// buttons are refreshed either way.
		if(panel.currentFilterSet != null)
			panel.currentFilterSet.setSelectedIndex(selectedIndex);

		panel.refreshButtons();
	}
}
