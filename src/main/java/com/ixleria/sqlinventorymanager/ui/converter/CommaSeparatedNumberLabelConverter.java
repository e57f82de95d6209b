package com.ixleria.sqlinventorymanager.ui.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Instances of this class refers to the comma separated count value converter.
 */
public class CommaSeparatedNumberLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof Number) {

			// The %,d pattern accepts only integral types; a Float, Double or BigDecimal reaches
			// here as a Number and makes String.format throw. Example: 1234567 becomes "1,234,567"
			// in a comma-grouping locale.
			return String.format("%,d",(Number) val);
		}
		return "";
	}

}
