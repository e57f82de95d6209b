// Stand-in for the outside framework class com.ixleria.common.rest.RestException (not served).
package com.ixleria.common.rest;

import com.ixleria.server.web.ELFunctions;

import java.io.Serializable;

/**
 * A failed REST call, carrying a "Bundle.key" message key and its parameters; getMessage() gives
 * the resolved text.
 */
public class RestException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String msgKey;
	private final Serializable[] varArgs;

	public RestException(String key) {
		this(null, key, new Serializable[0]);
	}

	public RestException(String key, Serializable... params) {
		this(null, key, params);
	}

	public RestException(Throwable cause) {
		this(cause, null, new Serializable[0]);
	}

	public RestException(Throwable cause, String key) {
		this(cause, key, new Serializable[0]);
	}

	public RestException(Throwable cause, String key, Serializable... params) {
		super(key, cause);
		this.msgKey = key;
		this.varArgs = params == null ? new Serializable[0] : params;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public Serializable[] getVarArgs() {
		return varArgs;
	}

	@Override
	public String getMessage() {
		if (msgKey == null) {
			return getCause() == null ? null : getCause().toString();
		}
		return ELFunctions.getMessageWithParams(msgKey, (Object[]) varArgs);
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
