/*
 * Binds the multi-choice items to checkbox rows and keeps their selected flags in sync. items is
 * the list the panel's apply reads, while originalItems is a copy taken at construction that
 * hasChangedSelection compares against. A checkbox toggle writes the flag, refreshes the panel
 * and, when the flag truly changed, resets the panel's spinners, so a checkbox choice replaces any
 * range choice.
 */
package pl.zallavan.categoryfilters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.Iterator;

import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

final class MultiFilterAdapter extends BaseAdapter implements OnCheckedChangeListener {

    final SpinnerFilterPanel panel;

    /**
     * Same list object the panel passed in; SpinnerFilterPanel.apply reads its flags by position.
     */
    ArrayList<SelectableItem> items;
    private ArrayList<SelectableItem> originalItems;

    public MultiFilterAdapter(
            SpinnerFilterPanel _panel,
            ArrayList<SelectableItem> items) {
        super();
        panel = _panel;
        this.items = items;

        // create a deep copy for change detection
        originalItems = new ArrayList<SelectableItem>();
        Iterator<SelectableItem> it = items.iterator();
        while (it.hasNext()) {
            SelectableItem item = it.next();
            String id = new String(item.getId());
            String name = new String(item.getName());

            SelectableItem copy = new SelectableItem(panel, id, name);
            copy.selected = item.selected;

            originalItems.add(copy);
        }
    }

    /**
     * Stops at the first selected item; an empty list gives false.
     */
    public final boolean hasSelection() {
        boolean result = false;
        Iterator<SelectableItem> it = items.iterator();
        while (it.hasNext()) {
            if (it.next().selected) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * notifyDataSetChanged redraws visible rows so their checkboxes drop the check.
     */
    public final void clearSelection() {
        Iterator<SelectableItem> it = items.iterator();

        int i = 0;
        while (it.hasNext()) {
            SelectableItem cur = it.next();
            items.get(i).selected = false;
            i++;
        }

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * A new row is inflated, styled and given this adapter as checkbox listener once; recycled
     * rows reuse the holder from the row tag.
     */
    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        ItemViewHolder item;
        if (row == null) {
            row = panel.inflater.inflate(R.layout.item_multifilter, null);
            item = new ItemViewHolder(this);

            Typeface robotoRegular = Fonts.getRobotoRegular(panel.activity);
            UiUtils.applyTypeface((ViewGroup) row, robotoRegular);

            item.checkBox =
                    (CheckBox) row.findViewById(R.id.multiCheckBox);
            item.checkBox.setOnCheckedChangeListener(this);

            row.setTag(item);
        } else {
            item = (ItemViewHolder) row.getTag();
        }

        SelectableItem data;
        data = items.get(position);

        if (data != null) {
            item.checkBox.setText(data.getName());
            // The tag holds the row position that onCheckedChanged uses to find the item, so it is
            // set before setChecked below.
            item.checkBox.setTag(position);
        }
        // On a recycled row this can fire onCheckedChanged, but the flag already matches, so diff
        // is false and the spinners stay put.
        item.checkBox.setChecked(data.selected);

        return row;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button,
                                       boolean isChecked) {
        // diff separates a real change from the echo of rebinding a row.
        int location = (Integer) button.getTag();
        boolean diff = (items.get(location).selected != isChecked);
        items.get(location).selected = isChecked;

        panel.refreshState();

        if (diff) panel.resetSpinners();
    }

    /**
     * Compares flags position by position with the construction-time copy, which has the same
     * length since it was built from items. Originally [true, false] and now [true, true] gives
     * true at position 1.
     */
    public final boolean hasChangedSelection() {

        boolean result = false;

        int i = 0;
        Iterator<SelectableItem> it = originalItems.iterator();
        while (it.hasNext()) {
            SelectableItem origItem = it.next();
            SelectableItem currentItem = items.get(i);
            i++;

            if (origItem.selected != currentItem.selected) {
                result = true;
                break;
            }
        }

        return result;
    }
}
