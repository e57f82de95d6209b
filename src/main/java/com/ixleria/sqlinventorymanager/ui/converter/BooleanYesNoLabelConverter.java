package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Instances of this class refers to the yes/no label value converter.
 */
public class BooleanYesNoLabelConverter implements TypeConverter {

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

			// True maps to the yes label and false to the no label; null or non-Boolean values
			// render as an empty string.
			return ((Boolean) val).booleanValue() ? ELFunctions
					.getLabel("Labels.UI.yes") : ELFunctions
					.getLabel("Labels.UI.no");
		}
		return "";
	}

}
