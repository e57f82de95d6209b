// Stand-in for the outside framework class com.ixleria.common.rest.RestException (not served).
package com.ixleria.common.rest;

import java.io.Serializable;

import util.LocalizedException;

/**
 * A failed REST call, carrying a "Bundle.key" message key and its parameters (kept and resolved by
 * LocalizedException).
 */
public class RestException extends LocalizedException {

	private static final long serialVersionUID = 1L;

	public RestException(String key) {
		super(key);
	}

	public RestException(String key, Serializable... params) {
		super(key, params);
	}

	public RestException(Throwable cause) {
		super(cause);
	}

	public RestException(Throwable cause, String key) {
		super(cause, key);
	}

	public RestException(Throwable cause, String key, Serializable... params) {
		super(cause, key, params);
	}

	/**
	 * The message of the innermost RestException in the cause chain: the service's own fault
	 * message when it sent one, else that exception's text. Without a RestException in the chain,
	 * the message of the root cause.
	 */
	public static String getRootRestAPIMessage(Exception exception) {
		RestException innermost = null;
		Throwable root = exception;
		for (Throwable t = exception; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t instanceof RestException) {
				innermost = (RestException) t;
			}
			root = t;
		}
		if (innermost != null) {
			for (Serializable arg : innermost.getVarArgs()) {
				if (arg instanceof RestFault && ((RestFault) arg).getMessage() != null) {
					return ((RestFault) arg).getMessage();
				}
			}
			return innermost.getMessage();
		}
		return root.getMessage() != null ? root.getMessage() : root.toString();
	}
}
