package pl.ixdavia.common;

import java.io.Serializable;

/**
 * Marks a row model of the chunked lists (products, offers).
 */
public interface ListItem extends Serializable {
}
