// Stand-in for the outside framework class com.ixleria.common.rest.RestResponse (not served).
package com.ixleria.common.rest;

/**
 * The HTTP status, the deserialized body (null when none was read) and the status message of a
 * REST call.
 */
public class RestResponse<T> {

	private final int httpReturnCode;
	private final T resultObject;
	private final String message;

	public RestResponse(int httpReturnCode, T resultObject, String message) {
		this.httpReturnCode = httpReturnCode;
		this.resultObject = resultObject;
		this.message = message;
	}

	public int getHttpReturnCode() {
		return httpReturnCode;
	}

	public T getResultObject() {
		return resultObject;
	}

	public String getMessage() {
		return message;
	}
}
