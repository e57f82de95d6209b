/*
 * Exception for the SQL elements instance facade; each constructor passes its arguments straight
 * to LocalizedException and adds no state or behaviour.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.io.Serializable;

import util.LocalizedException;

public class SQLelementsInstanceException extends LocalizedException {
	static final long serialVersionUID = 1L;

	public SQLelementsInstanceException() {
		super();
	}

	public SQLelementsInstanceException(String msgKey) {
		super(msgKey);
	}

	/**
	 * Message arguments are typed Serializable so they can be serialized together with the
	 * exception and its key.
	 */
	public SQLelementsInstanceException(String msgKey, Serializable... varargs) {
		super(msgKey, varargs);
	}

	public SQLelementsInstanceException(Throwable throwable) {
		super(throwable);
	}

	public SQLelementsInstanceException(Throwable throwable, String msgKey) {
		super(throwable, msgKey);
	}	

}
