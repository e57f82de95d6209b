/*
 * A localized exception for query failures; each constructor passes its arguments unchanged to
 * LocalizedException, combining a message key, serializable arguments for it and a cause.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.io.Serializable;

import util.LocalizedException;

public class SQLelementsQueryException extends LocalizedException {

    static final long serialVersionUID = 1;

    public SQLelementsQueryException() {
        super();
    }

    public SQLelementsQueryException(String msgKey) {
        super(msgKey);
    }

    public SQLelementsQueryException(String msgKey, Serializable... varargs) {
        super(msgKey, varargs);
    }

    public SQLelementsQueryException(Throwable throwable) {
        super(throwable);
    }

    public SQLelementsQueryException(Throwable throwable, String msgKey) {
        super(throwable, msgKey);
    }
}
