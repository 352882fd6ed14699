// Stand-in for the image loader's image scale types (obfuscated names): the one the app sets,
// as Universal Image Loader's ImageScaleType (its default, power-of-two subsampling).
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class e {

	public static final ImageScaleType Hn = ImageScaleType.IN_SAMPLE_POWER_OF_2;

	private e() {
	}
}
