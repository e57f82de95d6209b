package com.ixleria.sqlinventorymanager.ui.converter;

import java.util.Collection;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Instances of this class refers to the not-empty collection boolean value converter.
 */
public class NotEmptyCollectionBooleanConverter implements TypeConverter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object,
	 * org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object,
	 * org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof Collection) {

			// True only for a non-empty collection; null, arrays and other non-Collection values
			// give false.
			return !((Collection<?>) val).isEmpty();
		}
		return false;
	}

}
