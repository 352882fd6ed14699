/*
 * Receives clicks on FunctionBar's three slots. It extends Serializable.
 */
package pl.zallavan.utils;

import java.io.Serializable;

public interface FunctionBarListener extends Serializable {

    void onLeftFunctionClick();

    void onMiddleFunctionClick();

    void onRightFunctionClick();

}
