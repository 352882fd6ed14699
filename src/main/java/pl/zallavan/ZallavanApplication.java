/*
 * Application start-up that initialises the shared ImageLoader singleton with an LRU memory cache
 * before any activity runs. It also installs CrashHandler as the default handler for uncaught
 * exceptions on every thread.
 */
package pl.zallavan;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ZallavanApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// A memory cache of at most 2 MB of bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
	        .build();
		
		ImageLoader.getInstance().init(config);
		// This is installed after the loader init, so an exception thrown during init does not
		// reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getBaseContext()));
	}

}
