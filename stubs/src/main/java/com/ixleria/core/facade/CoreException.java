// Stand-in for the outside framework class com.ixleria.core.facade.CoreException (not served).
package com.ixleria.core.facade;

import com.ixleria.server.web.ELFunctions;

/**
 * A failure of a core facade call with a "Bundle.key" message key.
 */
public class CoreException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String msgKey;

	public CoreException(Throwable cause, String key) {
		super(key, cause);
		this.msgKey = key;
	}

	@Override
	public String getMessage() {
		return ELFunctions.getMessage(msgKey);
	}
}
