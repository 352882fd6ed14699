/*
 * Holds one category's id, display name, filter and option ids, flags and an optional product
 * count. The four-argument constructor makes a virtual, selectable entry. The other constructors
 * leave the filter and option ids at 0, virtual false, and selectable as given or null. Being
 * Serializable, instances can be put into a Bundle or Intent extra.
 */
package pl.zallavan.categories;

import java.io.Serializable;

/**
 * A category node. Its id, name, filter id and option id are fixed after construction.
 */
public final class Category implements Serializable {
    private int mId;
    private int filterId;
    private String mName;
    /**
     * -1 means no count has been set yet.
     */
    private int productsCount = -1;
    /**
     * Boxed so the two-argument constructor can leave it null, which isSelectable reports as
     * false.
     */
    private Boolean selectable;
    private boolean virtualFlag;
    private int optionId;

    public Category(int id, String name, int filterId, int optionId) {
        this.mId = id;
        this.mName = name;
        this.selectable = Boolean.valueOf(true);
        this.optionId = optionId;
        this.filterId = filterId;
        this.virtualFlag = true;
    }

    public Category(int id, String name, Boolean selectable) {
        this.mId = id;
        this.mName = name;
        this.selectable = selectable;
    }

    public Category(int id, String name) {
		// The cast selects the three-argument constructor, so selectable stays null and
		// isSelectable returns false.
		this(id, name, (Boolean) null);
	}

	public final int getId() {
        return this.mId;
    }

    public final String getName() {
        return this.mName;
    }

    public final boolean isSelectable() {
        return this.selectable != null ? this.selectable.booleanValue() : false;
    }

    public final boolean isVirtual() {
        return this.virtualFlag;
    }

    public final int getOptionId() {
        return this.optionId;
    }

    public final void setProductsCount(int count) {
        this.productsCount = count;
    }

    public final int getProductsCount() {
        return this.productsCount;
    }

    @Override
    public final String toString() {
        return this.mName;
    }

    public final int getFilterId() {
        return this.filterId;
    }

    public final boolean isPlaceholder() {
        // Both -1 and 0 count as a placeholder, so a category with id 0 is never treated as a real
        // one.
        return this.mId == -1 || this.mId == 0;
    }
}
