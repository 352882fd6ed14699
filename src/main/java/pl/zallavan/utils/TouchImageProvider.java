/*
 * Gives access to a TouchImageView through a single getter.
 */
package pl.zallavan.utils;

import pl.zallavan.view.TouchImageView;

public interface TouchImageProvider {
    public TouchImageView getTouchImageView();
}
