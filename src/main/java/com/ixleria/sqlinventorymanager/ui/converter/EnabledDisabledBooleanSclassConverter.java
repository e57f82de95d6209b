package com.ixleria.sqlinventorymanager.ui.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Instances of this class refers to the enabled/disabled boolean css class
 * value converter.
 */
public class EnabledDisabledBooleanSclassConverter implements TypeConverter {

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

			// Returns a CSS class name, not text: true gives the green style, false the orange
			// style, and anything else no class.
			return ((Boolean) val).booleanValue() ? "bold-green-text"
					: "bold-orange-text";
		}

		return "";
	}

}
