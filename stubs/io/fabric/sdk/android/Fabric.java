// Stand-in for Fabric: accepts the kits and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private Fabric() {
	}

	/**
	 * Returns void; Fabric's returns the instance.
	 */
	public static void with(Context context, Kit... kits) {
	}
}
