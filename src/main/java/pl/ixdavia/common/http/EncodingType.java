package pl.ixdavia.common.http;

/**
 * Plain int constants. They must stay consecutive from 1 for the minus-one indexing in
 * EncodingTypeMap.
 */
public final class EncodingType {

	public static final int FORM_ENCODING = 1;
	public static final int PERCENT_ENCODING = 2;

	private static final int[] values = new int[]{ FORM_ENCODING, PERCENT_ENCODING };

	/**
	 * Returns a copy, so callers cannot change the shared array.
	 */
	public static int[] getValues() {
		final int[] values2 = EncodingType.values;
		final int[] copy = new int[values2.length];
		System.arraycopy(values2, 0, copy, 0, values2.length);
		return copy;
	}

	protected EncodingType() {
	}

}
