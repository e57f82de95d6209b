/*
 * Shows an Integer license count as text, with -1 shown as the localized "unlimited" label.
 * Conversion only runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class AvailableLicenseCountLabelConverter.
 */
public class AvailableLicenseCountLabelConverter implements TypeConverter {

	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		// The bean direction is not supported: this returns null for every input.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof Integer) {

			// Only -1 maps to the label. Any other value, including 0 and other negatives, is
			// printed as its decimal text, so 12 becomes "12".
			if (-1 == ((Integer) val).intValue()) {
				return ELFunctions.getLabel("Labels.unlimited");
			} else {
				return val.toString();
			}
		}
		// Null or a non-Integer value gives an empty string.
		return "";
	}

}
