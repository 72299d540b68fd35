package org.elteren.common.util;

/**
 * Status and body of a call made with HttpRestClient.
 */
public class HttpRestClientResponse {

	/**
	 * OK for a 2xx status, ERROR for any other.
	 */
	public enum ResponseStatus {
		OK, ERROR
	}

	private final int statusCode;

	private final String responseBody;

	public HttpRestClientResponse(int statusCode, String responseBody) {
		this.statusCode = statusCode;
		this.responseBody = responseBody;
	}

	public ResponseStatus getResponseStatus() {
		return statusCode >= 200 && statusCode < 300 ? ResponseStatus.OK : ResponseStatus.ERROR;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
