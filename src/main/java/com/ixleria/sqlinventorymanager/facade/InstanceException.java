/*
 * Localized exception for instance operations. Each constructor passes its arguments unchanged to
 * LocalizedException: a message key, optional Serializable arguments and an optional cause.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.io.Serializable;

import util.LocalizedException;

public class InstanceException extends LocalizedException {
	static final long serialVersionUID = 1L;

	public InstanceException() {
		super();
	}

	public InstanceException(String msgKey) {
		super(msgKey);
	}

	public InstanceException(String msgKey, Serializable... varargs) {
		super(msgKey, varargs);
	}

	public InstanceException(Throwable throwable) {
		super(throwable);
	}

	public InstanceException(Throwable throwable, String msgKey) {
		super(throwable, msgKey);
	}	

}
