// Stand-in for the image loader's configuration builder (obfuscated names): hands the settings on
// to Universal Image Loader's ImageLoaderConfiguration.Builder.
package com.b.a.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class h {

	private final ImageLoaderConfiguration.Builder builder;

	public h(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** The memory cache. */
	public h a(MemoryCache cache) {
		builder.memoryCache(cache);
		return this;
	}

	/** The disk cache's image format: UIL 1.9.5 has no such setting, so it changes nothing. */
	public h a(Bitmap.CompressFormat format) {
		return this;
	}

	// kj..ko: no-argument settings whose meaning the callers don't show; they change nothing.
	public h kj() { return this; }
	public h kk() { return this; }
	public h kl() { return this; }
	public h km() { return this; }
	public h kn() { return this; }
	public h ko() { return this; }

	/** Builds the configuration. */
	public g kp() {
		return new g(builder.build());
	}
}
