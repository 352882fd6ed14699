package pl.zallavan.categoryfilters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

/**
 * This adapter takes filters from categoryFilters and loads them into a ListView.
 * A FilterSet contains the selected filters for each filter attribute
 */
public final class FilterListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private LinkedList<FilterAttribute> filters;
    private FilterSet filterSet;
    private Activity activity;
    FilterChangeListener listener;
    
    /**
     * activity may be null; then inflater stays null and no new row views are inflated.
     */
    public FilterListAdapter(Activity activity, LinkedList<FilterAttribute> newCategoryFilters, FilterSet newFilterSet, FilterChangeListener newListener)
    {
    	this.activity = activity;
        filters = newCategoryFilters;
        listener = newListener;
        
        if(activity != null)
        	inflater = activity.getLayoutInflater();
        filterSet = newFilterSet;
    }
    
    public final LinkedList<FilterAttribute> getFilters()
    {
    	return filters;
    }

    /**
     * Get the number of items to display in the ListView
     * @return Number of items to display
     */
    public final int getCount()
    {
    	return (filters != null) ? filters.size() : 0;
    }

    public final Object getItem(int position)
    {
    	return (filters != null) ? filters.get(position) : null;
    }
    
    public final long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }
    
    /**
     * Running width of the chip line being filled. getView resets it for each row and addChip
     * updates it.
     */
    private int lineWidth = 0;
    
    /**
     * Fill and return each row of the ListView.
     *
     * Each row is filled with the items of "categoryFilters" and its selected filters
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        FilterItemViewHolder holder = null;
        
        if (convertView == null)
        {
        	// No views to recycle. Create new
        	if(inflater != null)
        	{
	            convertView = inflater.inflate(R.layout.item_filterlist, null);
	            // view holder pattern to boost up performance
	            holder = new FilterItemViewHolder();
	    		Typeface typeFace = Fonts.getRobotoRegular(activity);
	        	UiUtils.applyTypeface((ViewGroup)convertView, typeFace);
	            holder.filterNameView = (TextView) convertView.findViewById(R.id.filterName);
	            holder.selectedFiltersView = (RelativeLayout) convertView.findViewById(R.id.selectedFilters);
	            holder.filterCloudLayout = (LinearLayout)convertView.findViewById(R.id.filterCloudLL);
	            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
	            convertView.setTag(holder);
        	}
        }
        else
        {
        	// View is already created. Recycle it.
        	holder = (FilterItemViewHolder) convertView.getTag();
        }
        
        /*** GO FOR THE DATA ***/
        if(position < filters.size())
        {
        	final FilterAttribute attribute = filters.get(position);
        	if(attribute != null)
        	{
        		// Set and display the name of this Filter
        		holder.filterNameView.setText(attribute.getName());
        		
		        // Check if Filter has any selected options
        		Filter currentFilter = filterSet.getFilter(position);
		        // The filter is looked up at the attribute's position, so the FilterSet must hold
		        // one filter per attribute in the same order.
		        if(currentFilter != null && currentFilter.hasSelection())
				{
					// We have selected filters for this Filter
        			final int maxLineWidth = activity.getWindowManager().getDefaultDisplay().getWidth() - 10;
		        	// Filter Cloud is visible
		        	holder.selectedFiltersView.setVisibility(View.VISIBLE);
		        	// Clear Cloud
		        	holder.filterCloudLayout.removeAllViews();
		        	// Add first line
	        		LinearLayout currentCloudLine = new LinearLayout(activity);
	        		// Chip lines are horizontal rows stacked inside filterCloudLayout.
	        		currentCloudLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        		currentCloudLine.setOrientation(LinearLayout.HORIZONTAL);
			        
			        // The field is shared by all rows, so it restarts at 0 for each row's cloud.
			        lineWidth = 0;
			        
		    		if(inflater == null)
		    			return convertView;
		        	// Go through every option
		        	if(currentFilter instanceof MultiChoiceFilter)
		        	{
		        		// Go through every selected option and add it to the cloud
		        		final Locale currentLocale = activity.getResources().getConfiguration().locale;
		        		// Each selected option index becomes a removable chip, named from this
		        		// attribute's items.
		        		MultiChoiceFilter multiChoiceFilter = (MultiChoiceFilter)currentFilter;
		                
		        		Iterator<Integer> iterOpts = multiChoiceFilter.getSelectedIndices().iterator();
		        		while (iterOpts.hasNext())
		        		{
		        			// Create button
		        			Integer optionIndex = iterOpts.next();
		        			TextView deleteButton = (TextView)inflater.inflate(R.layout.deletefilter_button, null);
		        			// Name
		        			deleteButton.setText(filters.get(position).getItems().get(optionIndex.intValue()).getName());
		        			// Measure and remember width
		        			deleteButton.measure(0, 0);
		        			// Set remove implementation
		        			deleteButton.setOnClickListener(new RemoveChoiceClickListener(this, multiChoiceFilter, optionIndex));
		        			// addChip returns the line to keep filling, which is a new line after
		        			// a wrap.
		        			currentCloudLine = addChip(deleteButton, maxLineWidth, currentCloudLine, holder);
		        		}
		        		
		        		// From and to chips take their names from the parent attribute's items,
		        		// because fromIndex and toIndex index into that list. A value of 0 means
		        		// no bound.
		        		FilterAttribute parentFilter = filters.get(position).getParent();
		        		if(parentFilter != null)
		        		{
			        		// Check if we have the "fromFilter" option to display
			        		if(multiChoiceFilter.getFromIndex() != 0)
			        		{
			        			// Create button
			        			TextView deleteButton = (TextView)inflater.inflate(R.layout.deletefilter_button, null);
			        			// Name
			        			deleteButton.setText(activity.getString(R.string.fromFilter).toLowerCase(currentLocale) + " " + parentFilter.getItems().get(multiChoiceFilter.getFromIndex()).getName());
			        			// Measure and remember width
			        			deleteButton.measure(0, 0);
			        			// Set remove implementation
			        			deleteButton.setOnClickListener(new ClearFromFilterClickListener(this, multiChoiceFilter));
			        			currentCloudLine = addChip(deleteButton, maxLineWidth, currentCloudLine, holder);
			        		}
			        		// Check if we have the "toFilter" option to display
			        		if(multiChoiceFilter.getToIndex() != 0)
			        		{
			        			// Create button
			        			TextView deleteButton = (TextView)inflater.inflate(R.layout.deletefilter_button, null);
			        			// Name
			        			deleteButton.setText(activity.getString(R.string.toFilter).toLowerCase(currentLocale) + " " + parentFilter.getItems().get(multiChoiceFilter.getToIndex()).getName());
			        			// Measure and remember width
			        			deleteButton.measure(0, 0);
			        			// Set remove implementation
			        			deleteButton.setOnClickListener(new ClearToFilterClickListener(this, multiChoiceFilter));
			        			currentCloudLine = addChip(deleteButton, maxLineWidth, currentCloudLine, holder);
			        		}
		        		}
		                
		        		// Add last line to the view
		                holder.filterCloudLayout.addView(currentCloudLine);
		        	}
		        	else if(currentFilter instanceof RangeFilter)
		        	{
		        		final Locale currentLocale = activity.getResources().getConfiguration().locale;
		        		// From and to chips show the raw values; -1 marks an unset bound.
		        		RangeFilter rangeFilter = (RangeFilter)currentFilter;
		        		
		        		// Check if we have the from field set
		        		if(rangeFilter.getFromValue() != -1)
		        		{
		        			// Create button
		        			TextView deleteButton = (TextView)inflater.inflate(R.layout.deletefilter_button, null);
		        			// Name
		        			deleteButton.setText(activity.getString(R.string.fromFilter).toLowerCase(currentLocale) + " " + rangeFilter.getFromValue());
		        			// Measure and remember width
		        			deleteButton.measure(0, 0);
		        			// Set remove implementation
		        			deleteButton.setOnClickListener(new ClearRangeFromListener(this, rangeFilter));
		        			currentCloudLine = addChip(deleteButton, maxLineWidth, currentCloudLine, holder);
		        		}
		        		
		        		// Check if we have the to field set
		        		if(rangeFilter.getToValue() != -1)
		        		{
		        			// Create button
		        			TextView deleteButton = (TextView)inflater.inflate(R.layout.deletefilter_button, null);
		        			// Name
		        			deleteButton.setText(activity.getString(R.string.toFilter).toLowerCase(currentLocale) + " " + rangeFilter.getToValue());
		        			// Measure and remember width
		        			deleteButton.measure(0, 0);
		        			// Set remove implementation
		        			deleteButton.setOnClickListener(new ClearRangeToListener(this, rangeFilter));
		        			currentCloudLine = addChip(deleteButton, maxLineWidth, currentCloudLine, holder);
		        		}

	                    // Add last line to the view
	                    holder.filterCloudLayout.addView(currentCloudLine);
		        	}
		        	else if(currentFilter instanceof SingleChoiceFilter)
		        	{
		        		SingleChoiceFilter singleChoiceFilter = (SingleChoiceFilter)currentFilter;
		        		// -1 means nothing is chosen; the empty line is still added below.
		        		if(singleChoiceFilter.getSelectedIndex() != -1)
		        		{
		        			// Create button
		        			TextView deleteButton = (TextView)inflater.inflate(R.layout.deletefilter_button, null);
		        			// Name
		        			int selectedIndex = singleChoiceFilter.getSelectedIndex();
		        			deleteButton.setText(filters.get(position).getItems().get(selectedIndex).getName());
		        			// Measure and remember width
		        			deleteButton.measure(0, 0);
		        			// Set remove implementation
		        			deleteButton.setOnClickListener(new ClearSingleChoiceListener(this, singleChoiceFilter));
		        			currentCloudLine = addChip(deleteButton, maxLineWidth, currentCloudLine, holder);
		        		}
		        		// Add last line to the view
		                holder.filterCloudLayout.addView(currentCloudLine);
		        	}
				}
		        else
		        	holder.selectedFiltersView.setVisibility(View.GONE);
        	}
        }
        return convertView;
    }
    
    /**
     * Adds a chip to the current line, or wraps to a new line once the running width reaches
     * maxLineWidth. Returns the line to continue with, and the caller must add the last line
     * itself. Example: with a 480 px screen, maxLineWidth is 470. Chips of 200 and 200 sum to 400;
     * adding 100 gives 500, which is at least 470, so the full line is attached and a new line
     * starts at width 100.
     */
    private LinearLayout addChip(TextView deleteButton, int maxLineWidth, LinearLayout currentCloudLine, FilterItemViewHolder holder)
    {
    	lineWidth += deleteButton.getMeasuredWidth();
		if(lineWidth >= maxLineWidth)
		{
			holder.filterCloudLayout.addView(currentCloudLine);
			currentCloudLine = new LinearLayout(activity);
			currentCloudLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			currentCloudLine.setOrientation(LinearLayout.HORIZONTAL);
			currentCloudLine.addView(deleteButton);
			lineWidth = deleteButton.getMeasuredWidth();
		}
		else
			currentCloudLine.addView(deleteButton);
		return currentCloudLine;
    }
}
