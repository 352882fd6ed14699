// Stand-in for the image loader's size-limited memory cache (obfuscated name): Universal Image
// Loader's LruMemoryCache.
package com.b.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class c extends LruMemoryCache {

	/** @param maxSize the most bytes of bitmaps kept */
	public c(int maxSize) {
		super(maxSize);
	}
}
