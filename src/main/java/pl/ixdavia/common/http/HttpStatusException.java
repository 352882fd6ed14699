/*
 * Carries an HTTP status code and reason phrase alongside a message, which HttpRequester fills
 * with the response body; the two predicates classify the code.
 */
package pl.ixdavia.common.http;

import java.net.HttpURLConnection;

public final class HttpStatusException extends HttpException {

    private final int statusCode;
    private final String reasonPhrase;

    public HttpStatusException(int statusCode, String reasonPhrase, String message) {
        super(message);
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * 501 is not in the list, so a Not Implemented response reports false.
     */
    public final boolean isServerError() {
        return statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR
                || statusCode == HttpURLConnection.HTTP_BAD_GATEWAY
                || statusCode == HttpURLConnection.HTTP_UNAVAILABLE
                || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                || statusCode == 509; // bandwidth limit exceeded
    }

    /**
     * Only 301 and 302 qualify; 303, 307 and 308 return false.
     */
    public final boolean isRedirect() {
        return statusCode == HttpURLConnection.HTTP_MOVED_PERM
                || statusCode == HttpURLConnection.HTTP_MOVED_TEMP;
    }
}
