/*
 * Receives clicks from ButtonBar's right and left buttons.
 */
package pl.zallavan.utils;

public interface ButtonBarListener {

    void onRightClick();

    void onLeftClick();

}
