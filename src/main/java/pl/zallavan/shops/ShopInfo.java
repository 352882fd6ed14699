package pl.zallavan.shops;

import java.io.Serializable;

/**
 * Basic shop data: id, name and score.
 */

public interface ShopInfo extends Serializable {

	/**
	 * ShopInfo extends Serializable, so implementations can be passed as intent extras.
	 */
	long getId();
	
	String getName();
	
	double getScore();
	
	String getClickLink();
	
}
