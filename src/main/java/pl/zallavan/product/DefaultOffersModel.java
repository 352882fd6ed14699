/*
 * An empty subclass that gives OffersStatusHandler a StateConstants instance.
 */
package pl.zallavan.product;

import pl.ixdavia.common.StateConstants;

public final class DefaultOffersModel extends StateConstants {
}
