/*
 * Module-specific subclass of LocalizedException. Each constructor passes its message key, format
 * arguments or cause unchanged to the matching superclass constructor.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.io.Serializable;

import util.LocalizedException;

public class SQLelementsException extends LocalizedException {
	static final long serialVersionUID = 1L;

	public SQLelementsException() {
		super();
	}

	public SQLelementsException(String msgKey) {
		super(msgKey);
	}

	public SQLelementsException(String msgKey, Serializable... varargs) {
		super(msgKey, varargs);
	}

	public SQLelementsException(Throwable throwable) {
		super(throwable);
	}

	public SQLelementsException(Throwable throwable, String msgKey) {
		super(throwable, msgKey);
	}	

}
