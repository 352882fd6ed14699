/*
 * Encodes query values for appendQuery. The public constructor fixes form encoding, and encode
 * dispatches on the stored type.
 */
package pl.ixdavia.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncoder {

	private final int encodingType;

	public UrlEncoder() {
		this(EncodingType.FORM_ENCODING);
	}

	private UrlEncoder(int encodingType) {
		this.encodingType = encodingType;
	}

	public final String encode(String uri) {
		switch (encodingType) {
			case EncodingType.FORM_ENCODING: return encodeForm(uri);
			case EncodingType.PERCENT_ENCODING: return encodePercent(uri);
			default: throw new RuntimeException("No such encoding type");
		}
	}

	private static String encodeForm(String uri) {
		try {
			// java.net.URLEncoder turns a space into '+', keeps '*' and encodes '~'.
			return URLEncoder.encode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 encoding not available o_O", e);
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes of uri, keeping letters, digits and .-~_ and writing '+' for
	 * a space; for example, "é" becomes "%C3%A9".
	 */
	private static String encodePercent(String uri) {
		char buffer;
		int i=0;
		StringBuffer sb = new StringBuffer();
		byte[] bytes = null;

		try {
			bytes = uri.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 encoding not available o_O", e);
		}

		for (; i < bytes.length; i++)    {
			buffer=(char) bytes[i];
			if ((buffer >= 'a' && buffer <= 'z') || (buffer >= 'A' && buffer <= 'Z') || Character.isDigit(buffer) || (".-~_").indexOf(buffer)>=0 ) {
				sb.append(buffer);
			} else if (buffer == ' ') {
				sb.append('+');
			} else {
				// two hex digits of the unsigned byte value
				int value = bytes[i] & 0xFF;
				sb.append('%');
				// toHexString gives one digit below 0x10, so a newline (0x0A) becomes %0A rather
				// than %A.
				if (value < 0x10) sb.append('0');
				sb.append(Integer.toHexString(value).toUpperCase());
			}
		}
		return sb.toString();
	}

}
