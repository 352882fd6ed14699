/*
 * Integer constants for the two URL encoding modes; getValues returns a fresh copy, so callers
 * cannot change the shared array.
 */
package pl.ixdavia.common.http;

public final class EncodingType {

	public static final int FORM_ENCODING = 1;
	public static final int PERCENT_ENCODING = 2;

	private static final int[] values = new int[]{ FORM_ENCODING, PERCENT_ENCODING };

	public static int[] getValues() {
		final int[] shared = EncodingType.values;
		final int[] copy = new int[shared.length];
		System.arraycopy(shared, 0, copy, 0, shared.length);
		return copy;
	}

	protected EncodingType() {
	}

}
