/*
 * Callback interface that passes a selected string to a listener through onStringSelected.
 */
package pl.zallavan.product;

public interface StringCallback {
    public void onStringSelected(String s);
}
