// Stand-in for the image loader's fail reason (obfuscated name): wraps Universal Image Loader's
// FailReason.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public final class a_2 {

	private final FailReason reason;

	public a_2(FailReason reason) {
		this.reason = reason;
	}

	/** The exception that made the load fail, or null. */
	public Throwable getCause() {
		return reason.getCause();
	}
}
