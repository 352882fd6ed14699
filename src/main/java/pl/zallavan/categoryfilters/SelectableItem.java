/*
 * Filter option with a selected flag that the checkbox adapter toggles and the panel's apply
 * reads.
 */
package pl.zallavan.categoryfilters;

final class SelectableItem extends FilterOption {
    final SpinnerFilterPanel panel;

    public boolean selected = false;

    public SelectableItem(SpinnerFilterPanel _panel, String id, String name) {
        super(id, name);
        panel = _panel;
    }
}
