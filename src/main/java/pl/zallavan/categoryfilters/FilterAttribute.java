/*
 * Serializable description of one filterable attribute: id, display name, type string and option
 * list, optionally linked to a parent whose options feed the range spinners of SpinnerFilterPanel.
 */
package pl.zallavan.categoryfilters;

import java.io.Serializable;
import java.util.ArrayList;

public final class FilterAttribute implements Serializable {

    private int mId;
    private String mName;
    private String type;
    private FilterAttribute parent;

    private ArrayList<FilterOption> items;
    private int selectedIndex;

    public FilterAttribute(int id, String name, String type) {
        mId = id;
        mName = name;
        this.type = type;
        items = new ArrayList<FilterOption>();
        selectedIndex = 0;
    }

    public final FilterAttribute getParent() {
        return parent;
    }

    /**
     * parent must be non-null for a "multichoice" attribute, and each such call inserts another
     * entry, so linking the same child twice adds two.
     */
    public final void setParent(FilterAttribute parent) {
        this.parent = parent;
        // a multichoice child puts an empty " - " entry at the top of the parent's options
        if ("multichoice".equals(this.type)) {
            parent.items.add(0, new FilterOption("-", " - "));
        }

    }

    public final int getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }

    public final String getType() {
        return type;
    }

    /**
     * Keeps the given list itself, so later changes through either reference show in both.
     */
    public final void setItems(ArrayList<FilterOption> items) {
        this.items = items;
    }

    public final ArrayList<FilterOption> getItems() {
        return items;
    }
}
