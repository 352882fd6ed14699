package pl.zallavan.product;

import pl.ixdavia.common.RemoteImage;

/**
 * A placeholder item shown when there are no offers.
 */
final class EmptyItem extends RemoteImage {


}
