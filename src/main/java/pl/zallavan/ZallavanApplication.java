package pl.zallavan;

import android.app.Application;
import android.graphics.Bitmap;

import com.b.a.a.b.a.c;

public class ZallavanApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 2 * 1024 * 1024 = 2097152 is passed to c.
		com.b.a.b.g config = new com.b.a.b.h(getApplicationContext())
	        .kj().a(Bitmap.CompressFormat.JPEG).kk().a(new c(2 * 1024 * 1024))
	        .kl().km().kn().ko().kp();
		
		com.b.a.b.f.ki().a(config);
		// Set after the builder call above, so every uncaught exception later in the process goes
		// to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getBaseContext()));
	}

}
