/*
 * Checked exception for HTTP failures, built from a message or a cause.
 */
package pl.ixdavia.common.http;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

	public HttpException(Throwable throwable) {
		super(throwable);
	}

}
