/*
 * Performs GET or POST requests with a new HttpClient per call and returns the body as bytes or a
 * string. executeRequest builds the request and adds gzip, Basic authentication and a device id
 * header. It reads a 200 body through readBytes and turns any other status into an
 * HttpStatusException that carries the body. While redirect tries remain, a 301 or 302 is followed
 * by a recursive call that reuses the same parameters and method.
 */
package pl.ixdavia.common.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import pl.zallavan.utils.UiUtils;

public class HttpRequester extends BaseHttpRequester {

	private static final String TAG = HttpRequester.class.getSimpleName();

	/**
	 * Sends a GET with a 30-second timeout, one redirect and gzip, and decodes the bytes with the
	 * platform default charset. On OutOfMemoryError the error is printed and the empty string is
	 * returned.
	 */
	public final String getString(String addr, HashMap<String, String> params) throws IOException,
																					  InterruptedException,
																					  HttpStatusException {
		String result = "";
		try {
			result = new String(executeRequest(addr, params, null, 30000, 1, true, false));
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same as getString, but sends params as a UTF-8 form body.
	 */
	public final String postString(String addr, HashMap<String, String> params) throws IOException,
																					   InterruptedException,
																					   HttpStatusException {
		String result = "";
		try {
			result = new String(executeRequest(addr, params, null, 30000, 1, true, true));
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * timeout is in milliseconds, and redirectTries is how many more redirects may be followed:
	 * with 1, one redirect is followed and a second 302 is thrown.
	 */
	public byte[] executeRequest(String addr, HashMap<String, String> params, UsernamePasswordCredentials credentials, int timeout,
									int redirectTries, boolean enableGzip, boolean isPost) throws
																						   OutOfMemoryError,
																						   IOException,
																						   InterruptedException,
																						   HttpStatusException {
		byte[] result = null;

        HttpClient client = new DefaultHttpClient();

		HttpRequestBase method;
		
		if (isPost) {
            method = new HttpPost(addr);

            // POST needs a non-null params map because its size is read here, while GET accepts
            // null through appendQuery.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size());
            Iterator it = params.keySet().iterator();
            while(it.hasNext()) {
                String key = (String)it.next();
                String paramValue = params.get(key);
                nameValuePairs.add(new BasicNameValuePair(key, paramValue));
            }
            ((HttpPost)method).setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		} else {
            method = new HttpGet(appendQuery(addr, params));

            HttpParams httpParams = method.getParams();
            // On this branch the timeout covers both connecting and waiting for data.
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            method.setParams(httpParams);
		}

		if (enableGzip) {
			enableGzip(method);
		}
		if (credentials != null) {
			addBasicAuth(method, credentials);
		}

        String deviceId = UiUtils.getDeviceId();
		// Every request carries the device id from UiUtils in a DID header.
		method.setHeader("DID", deviceId);
		
		try {
			HttpResponse response = client.execute(method);
			HttpEntity responseBody = response.getEntity();
			int responseCode = response.getStatusLine().getStatusCode();
			// Only 200 counts as success, so 204 or any other 2xx lands in the exception branch.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				result = readBytes(responseBody);

	            client.getConnectionManager().shutdown();
			} else {
				// The error body is read before branching so it can serve as the exception
				// message.
				HttpStatusException httpStatusException = new HttpStatusException(responseCode, response.getStatusLine().getReasonPhrase(), new String(readBytes(responseBody)));
				// follow the redirect while tries remain
				if (httpStatusException.isRedirect() && redirectTries > 0) {
					client.getConnectionManager().shutdown();
					// Each hop decrements redirectTries, which bounds the recursion; 303 and 307
					// are not redirects for isRedirect, so they are thrown.
					result = executeRequest(getRedirectLocation(response), params, credentials, timeout, redirectTries - 1, enableGzip, isPost);
				} else {
					client.getConnectionManager().shutdown();
					// in case of server error, no more redirects left or other client error
					throw httpStatusException;
				}
			}
		} finally {
			// Also when execution or reading throws, so no connection stays open.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

}
