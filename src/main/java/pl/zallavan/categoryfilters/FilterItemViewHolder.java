/*
 * Keeps the three views of one filter row, so a recycled row found through its tag skips repeated
 * findViewById lookups.
 */
package pl.zallavan.categoryfilters;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View Holder used to boost performance
 */
public final class FilterItemViewHolder
{
    TextView filterNameView;
    RelativeLayout selectedFiltersView;
    LinearLayout filterCloudLayout;

    protected FilterItemViewHolder()
    {
    }
}
