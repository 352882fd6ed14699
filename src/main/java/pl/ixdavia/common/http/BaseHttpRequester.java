/*
 * Helpers shared by HTTP requesters built on the Apache HttpClient API. On the request side they
 * add Basic authentication, an Accept-Encoding gzip header and a query string built from a
 * parameter map. After execution, readBytes drains a response entity into memory, unzipping it
 * when the server marks it gzip, and getRedirectLocation picks the target of a redirect.
 */
package pl.ixdavia.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

import pl.ixdavia.common.AppUtil;

public abstract class BaseHttpRequester {

	/**
	 * Reads the whole body in 4096-byte reads and checks for thread interruption after every read.
	 * The stream is closed even when reading throws or the interruption check throws.
	 */
	protected static byte[] readBytes(HttpEntity entity) throws IOException,
																InterruptedException{
		InputStream instream;
		Header contentEncoding = entity.getContentEncoding();
		// A missing Content-Encoding header means plain bytes, and "GZIP" also matches because the
		// check ignores case.
		boolean isGzipEncoding = contentEncoding != null ? "gzip".equalsIgnoreCase(contentEncoding.getValue()) : false;
		if(isGzipEncoding){
			instream = new GZIPInputStream(entity.getContent());
		} else {
			instream = entity.getContent();
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] sBuffer = new byte[4096];
		int chunk;
		int read = 0;
		try {
			while((chunk = instream.read(sBuffer)) >= 0){
				if(Thread.currentThread().isInterrupted()){
					throw new InterruptedException();
				}
				content.write(sBuffer, 0, chunk);
				read++;
				// yield briefly every ten chunks
				if(read % 10 == 0){
					// Thread.sleep also throws InterruptedException when the flag is set, so the
					// pause after the 10th, 20th and later reads is a second interruption point.
					Thread.sleep(1);
				}
			}
			
		} finally{
			AppUtil.closeQuietly(instream);
		}
		return content.toByteArray();
	}

	protected static void addBasicAuth(HttpRequest method, UsernamePasswordCredentials credentials) {
		try {
			// BasicScheme builds the Authorization header from the credentials, and its checked
			// failure becomes an unchecked IllegalArgumentException.
			method.setHeader(new BasicScheme().authenticate(credentials, method));
		} catch (AuthenticationException e) {
			throw new IllegalArgumentException("Invalid user credentials format", e);
		}
	}
	
	protected static void enableGzip(HttpRequest method){
		method.setHeader("Accept-Encoding", "gzip");
	}

	protected static String getRedirectLocation(HttpResponse con) throws MalformedURLException {
		String location = null;
		// The first Content-Location header wins over Location; when neither exists,
		// MalformedURLException is thrown.
		Header tempL[] = con.getHeaders("Content-Location");
		if (tempL != null && tempL.length > 0) {
			location = tempL[0].getValue();
		} else {
			Header tempLoc[] = con.getHeaders("Location");
			if (tempLoc != null && tempLoc.length > 0) {
				location = tempLoc[0].getValue();
			} else {
				throw new MalformedURLException("HTTP redirect returned no Content-Location header");
			}
		}
		return location;
	}
	
	private final UrlEncoder encoder = new UrlEncoder();

	/**
	 * Keys are appended as given and only values are encoded, and a null or empty value leaves a
	 * bare key: {q="a b", x=""} gives url?q=a+b&x, in HashMap order.
	 */
	protected final String appendQuery(String url, HashMap<String, String> params) {
		String urlWithQuery = url;
		if (params == null || params.isEmpty()) return url;
		StringBuilder sb = new StringBuilder(url);
		sb.append("?");
		for(Map.Entry<String, String> entry: params.entrySet()) {
			sb.append(entry.getKey());
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sb.append("=");
				sb.append(encoder.encode(entry.getValue()));
			}
			sb.append("&");
		}
		// The map is non-empty here, so a trailing '&' is always present to drop.
		sb.deleteCharAt(sb.length() - 1);
		urlWithQuery = sb.toString();
		return urlWithQuery;
	}
}
