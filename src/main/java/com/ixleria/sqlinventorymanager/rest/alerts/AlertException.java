package com.ixleria.sqlinventorymanager.rest.alerts;

import java.io.Serializable;

import util.LocalizedException;

/**
 * Localized exception of the alert facade; msgKey identifies the message, varargs fill it.
 */
public class AlertException extends LocalizedException {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable when this class is recompiled.
	 */
	static final long serialVersionUID = 1L;

	public AlertException() {
		super();
	}

	public AlertException(String msgKey) {
		super(msgKey);
	}

	/**
	 * The message arguments are Serializable so they can travel with the serialized exception.
	 */
	public AlertException(String msgKey, Serializable... varargs) {
		super(msgKey, varargs);
	}

	public AlertException(Throwable throwable) {
		super(throwable);
	}

	public AlertException(Throwable throwable, String msgKey) {
		super(throwable, msgKey);
	}	

}
