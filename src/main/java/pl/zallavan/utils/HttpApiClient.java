/*
 * Performs one HTTP request with Apache HttpClient and returns the response body as bytes,
 * following redirects up to a count the caller gives. Each attempt builds a new DefaultHttpClient
 * and a GET or POST to the URL from appendQuery. The request carries the DID device header, equal
 * connect and read timeouts and the system user agent. Gzip and basic auth from the HttpRequester
 * base are added when requested. Only status 200 ends the loop, and every other status becomes an
 * HttpStatusException. Any Throwable leaves the method unchanged through sneakyThrow.
 */
package pl.zallavan.utils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import pl.ixdavia.common.http.HttpRequester;
import pl.ixdavia.common.http.HttpStatusException;

public class HttpApiClient extends HttpRequester {

    private static final String TAG = HttpApiClient.class.getSimpleName();

    @Override
    public final byte[] executeRequest(String url, HashMap<String, String> postParams,
                                 UsernamePasswordCredentials auth, int readTimeout, int redirectCount,
                                 boolean gzip, boolean postRequest) {
        HttpClient httpClient = null;
        try {
            HttpEntity entity;
            // One pass per redirect. Each pass shuts down its client before the next iteration
            // creates a new one.
            while (true) {
                httpClient = new DefaultHttpClient();
                HttpRequestBase request;
                if (postRequest) {
                    // GET and POST both use the URL from appendQuery, and no request body is set
                    // here.
                    request = new HttpPost(super.appendQuery(url, postParams));
                } else {
                    request = new HttpGet(super.appendQuery(url, postParams));
                }
                request.setHeader("DID", UiUtils.getDeviceId());

                HttpParams params = request.getParams();
                // readTimeout limits both connecting and each socket read.
                HttpConnectionParams.setConnectionTimeout(params, readTimeout);
                HttpConnectionParams.setSoTimeout(params, readTimeout);
                request.setParams(params);
                // Falls back to "Android" when the http.agent system property is unset.
                httpClient.getParams().setParameter("http.useragent", System.getProperty("http.agent", "Android"));
                if (gzip) {
                    super.enableGzip(request);
                }
                if (auth != null) {
                    super.addBasicAuth(request, auth);
                }

                HttpResponse response = httpClient.execute(request);
                entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Any other status, including other 2xx codes, goes to the error path below.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    break;
                }

                // The body is read into the exception before deciding whether to follow a
                // redirect.
                HttpStatusException httpException = new HttpStatusException(
                        statusCode, response.getStatusLine().getReasonPhrase(), new String(readBytes(entity)));
                // Example with redirectCount 2: two redirects are followed, bringing the count to
                // 0, and a third redirect is thrown.
                if (!httpException.isRedirect() || redirectCount <= 0) {
                    throw httpException;
                }
                url = super.getRedirectLocation(response);
                redirectCount--;
                httpClient.getConnectionManager().shutdown();
            }
            // Read after the loop so the body comes from the 200 response, before finally shuts
            // the client down.
            return readBytes(entity);
        } catch (Throwable t) {
            // Checked exceptions such as IOException pass through unwrapped, even though the
            // signature declares none.
            throw HttpApiClient.<RuntimeException>sneakyThrow(t);
        } finally {
            // The last client is shut down after its body is read, and also when a request fails.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown as it is. The
        // caller's throw statement is never reached.
        throw (T) thrown;
    }
}
