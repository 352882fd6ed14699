// Stand-in for the image loader (obfuscated name): hands the work on to Universal Image Loader's
// ImageLoader singleton.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class f {

	private static final f INSTANCE = new f();

	private f() {
	}

	/** The singleton. */
	public static f ki() {
		return INSTANCE;
	}

	/** Initialises the loader with the configuration. */
	public void a(g config) {
		ImageLoader.getInstance().init(config.configuration);
	}

	/** Loads the image at uri into the view, then tells the listener (which may be null). */
	public void displayImage(String uri, ImageView imageView, d_2 options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options, listener);
	}
}
