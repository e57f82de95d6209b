package com.ixleria.sqlinventorymanager.facade;

import java.io.Serializable;

import util.LocalizedException;

/**
 * This class is an exception thrown from a FilterDataProvider
 */
public class FilterDataProviderException extends LocalizedException
{
	/**
	 * Explicit version keeps the serialized form stable across rebuilds.
	 */
	static final long serialVersionUID = 1;

	/**
	 * Creates a new exception.
	 */
	public FilterDataProviderException()
	{

	}

	/**
	 * Creaes a new exception.
	 * 
	 * @param msgKey a resource key for a detailed exception message
	 */
	public FilterDataProviderException(String msgKey)
	{
		super(msgKey);
	}

	/**
	 * Creates a new exception.
	 * 
	 * @param msgKey a resource key for a detailed exception message
	 * @param varargs optional substitution parameters
	 */
	public FilterDataProviderException(String msgKey, Serializable... varargs)
	{
		super(msgKey, varargs);
	}

	/**
	 * Creates a new exception.
	 * 
	 * @param throwable The originating exception
	 */
	public FilterDataProviderException(Throwable throwable)
	{
		super(throwable);
	}

	/**
	 * Creates a new exception.
	 * 
	 * @param throwable The originating exception
	 * @param msgKey A detailed message key
	 */
	public FilterDataProviderException(Throwable throwable, String msgKey)
	{
		super(throwable, msgKey);
	}
}
