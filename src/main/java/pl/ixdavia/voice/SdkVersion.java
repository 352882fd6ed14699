/*
 * Gives the platform API level as an int. A static initializer looks up Build.VERSION.SDK_INT by
 * reflection once; getSdkInt reads that field when it was found and otherwise parses the
 * Build.VERSION.SDK string.
 */
package pl.ixdavia.voice;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * Udostępnia wersję SDK; gdy pole SDK_INT nie jest dostępne, odczytuje ją
 * z Build.VERSION.SDK.
 */
public class SdkVersion {
	
	private static final String TAG = SdkVersion.class.getSimpleName();
	
	private static Field sdkIntField;
	static {
		
		// A missing field or a refused lookup leaves sdkIntField null, which selects the string
		// fallback.
		try {
			sdkIntField = Build.VERSION.class.getField("SDK_INT");
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		}
	}

	// Metody klasy
	
	public static int getSdkInt() {
		
		// Stays -1 when the field is absent and the SDK string is not a number.
		int sdkInt = -1;
		
		if (sdkIntField != null) {
			try {
				sdkInt = sdkIntField.getInt(null);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		} else {
			try {
				sdkInt = Integer.parseInt(Build.VERSION.SDK);
			} catch (NumberFormatException e) {
			}
		}
		
		return sdkInt;
	}
}
