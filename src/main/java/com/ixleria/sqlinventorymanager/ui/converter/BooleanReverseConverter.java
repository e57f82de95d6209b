package com.ixleria.sqlinventorymanager.ui.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Instances of this class refers to the reversed boolean value converter.
 */
public class BooleanReverseConverter implements TypeConverter {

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
		if (val != null && val instanceof Boolean) {
			// Returns the negated flag, for example true becomes false.
			return !((Boolean) val).booleanValue();
		}
		// Null or non-Boolean input gives false, so a missing flag reads as not set rather than
		// inverted to true.
		return false;
	}

}
