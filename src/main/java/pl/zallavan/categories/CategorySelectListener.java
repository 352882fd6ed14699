/*
 * Callback through which a category list passes on the category that was chosen.
 */
package pl.zallavan.categories;

public interface CategorySelectListener {
    void onItemSelected(Category category);
}
