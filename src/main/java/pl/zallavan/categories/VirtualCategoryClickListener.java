/*
 * Receives a category that is both selectable and virtual when it is picked.
 */
package pl.zallavan.categories;

public interface VirtualCategoryClickListener {
    void onVirtualCategoryClick(Category category);
}
