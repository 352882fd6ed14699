/*
 * Maps each encoding constant, indexed by its value minus one, to its 1-based position among
 * EncodingType values.
 */
package pl.ixdavia.common.http;

final class EncodingTypeMap {

	static final int[] encodingTypeOrdinals = new int[EncodingType.getValues().length];

	static {
		try {encodingTypeOrdinals[EncodingType.FORM_ENCODING - 1] = 1;} catch (NoSuchFieldError e) {}
		try {encodingTypeOrdinals[EncodingType.PERCENT_ENCODING - 1] = 2;} catch (NoSuchFieldError e) {}
	}

}
