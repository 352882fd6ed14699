/*
 * Row holder that MultiFilterAdapter keeps in each row's tag so a recycled row reuses its checkbox
 * without another lookup.
 */
package pl.zallavan.categoryfilters;

import android.widget.CheckBox;

public final class ItemViewHolder {

    final MultiFilterAdapter adapter;
    CheckBox checkBox;

    protected ItemViewHolder(MultiFilterAdapter _adapter) {
        adapter = _adapter;
    }
}
