/*
 * Builds a radio list for a single-choice attribute and edits a working copy of the attribute's
 * saved filter (filterState). The saved filter changes only in apply. reset and the header's clear
 * action work on the copy held in currentFilterSet. Methods that need the copy first call
 * restoreSelection when it is null, which copies the saved state and checks the matching radio
 * button. refreshButtons then shows or hides the clear button and switches the button bar's
 * alternate colors, depending on whether the copy has a selection and whether it differs from the
 * saved state.
 */
package pl.zallavan.categoryfilters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.util.Iterator;

import pl.zallavan.utils.ButtonBar;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public final class SingleChoiceFilterPanel extends BaseFilterPanel
{
	RadioGroup radioGroup;
	/**
	 * The working copy. It is null until restoreSelection fills it from the saved filter.
	 */
	SingleChoiceFilter currentFilterSet;
	
	public SingleChoiceFilterPanel(Activity activity, ViewAnimator root, FilterAttribute filterAttribute, Filter filterSet, FilterHeaderView headerView, ButtonBar buttonState)
	{
		super(activity, root, filterAttribute, filterSet, headerView, buttonState);
		
		UiUtils.applyTypeface(root, Fonts.getRobotoRegular(activity));
		
		radioGroup = (RadioGroup)root.findViewById(R.id.selectRadioGroup);
		// Old children are removed first so a child's position equals its option index, which
		// restoreSelection and SingleChoiceRadioClickListener both rely on.
		radioGroup.removeAllViews();
		
		// Each button is padded on the left by the thumbnail width and above and below by the
		// radio padding.
		final int thumbWidth = (int)this.activity.getResources().getDimension(R.dimen.singleOpinionThumbWidth);
        final int radioPadding = (int)this.activity.getResources().getDimension(R.dimen.radio_padding);
		
		Iterator<FilterOption> iterOpts = this.attribute.getItems().iterator();
		while (iterOpts.hasNext())
		{
			FilterOption item = iterOpts.next();
			RadioButton radioButton = new RadioButton(this.activity);
			radioButton.setText(item.getName());
			radioButton.setButtonDrawable(R.drawable.radio_selector);
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			radioButton.setTypeface(Fonts.getRobotoRegular(this.activity));
			radioButton.setPadding(thumbWidth, radioPadding, 0, radioPadding);
			// Each button gets its own listener, and every listener is bound to this panel.
			radioButton.setOnClickListener(new SingleChoiceRadioClickListener(this));
			radioGroup.addView(radioButton);
		}
		
		restoreSelection();
		
		// Setting the copy to null makes refreshButtons run restoreSelection again, so both the
		// copy and the checked button are taken fresh from the saved filter.
		currentFilterSet = null;
		refreshButtons();
		
		headerView.setLabel(filterAttribute.getName() + ":");
		headerView.setClearButton(activity.getString(R.string.clearSetFilters), new ClearFiltersAction(this));
	}
	
	/**
	 * Copies the saved filter into the working copy and mirrors it in the radio group: the child
	 * at the saved index is checked, or nothing is checked for -1. With no saved filter, nothing
	 * changes and the copy stays null.
	 */
	final void restoreSelection()
	{
		SingleChoiceFilter savedFilter = (SingleChoiceFilter)filterState;
		
		if(savedFilter != null)
		{
			currentFilterSet = (SingleChoiceFilter)savedFilter.copy();
	    	if(savedFilter.getSelectedIndex() != -1)
		    	((RadioButton)radioGroup.getChildAt(savedFilter.getSelectedIndex())).setChecked(true);
	    	else
	    		radioGroup.clearCheck();
		}
	}

	@Override
	public final void animate(boolean toLeftToRight)
	{
		setChildIndex(2);

		super.animate(toLeftToRight);
	}
	
	/**
	 * Clears only the working copy. The saved filter and the checked radio button keep their
	 * state.
	 */
	@Override
	public final void reset()
	{
		// Clear the selection in the working copy
		if(currentFilterSet == null)
			restoreSelection();
		if(currentFilterSet != null)
			currentFilterSet.setSelectedIndex(-1);
	}
	
	/**
	 * Writes the working copy's index into the saved filter. This is the only method here that
	 * changes the saved state. For example, a copy holding 3 over a saved -1 leaves the saved
	 * filter at 3.
	 */
	@Override
	public final void apply()
	{
		SingleChoiceFilter savedFilter = (SingleChoiceFilter)filterState;
		
		// Apply settings to actual filterSet
		if(currentFilterSet == null)
			restoreSelection();
		if(savedFilter != null && currentFilterSet != null)
			savedFilter.setSelectedIndex(currentFilterSet.getSelectedIndex());
	}

	/**
	 * Call this after any change to the working copy so the buttons match it.
	 */
	final void refreshButtons()
	{
		if(currentFilterSet == null)
			restoreSelection();
		if(currentFilterSet != null)
		{
			// The clear button is shown only while the copy has a selection.
			callback.animateClearButton(currentFilterSet.hasSelection());
			// Alternate colors flag changes that are not applied yet. For example, saved -1 with
			// copy 2 makes isSameAs false, so the colors switch on.
			buttonState.setRightColorsAlt(!currentFilterSet.isSameAs(filterState));
		}
	}
}
