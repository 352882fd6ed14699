// Stand-in for the image loader's configuration (obfuscated name): wraps Universal Image Loader's
// ImageLoaderConfiguration.
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class g {

	final ImageLoaderConfiguration configuration;

	g(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
