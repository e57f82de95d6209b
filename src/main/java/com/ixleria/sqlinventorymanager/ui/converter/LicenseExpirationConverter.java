/*
 * Shows when a LicenseDetails expires. A permanent license gets the localized never-expires label,
 * and any other license gets its expiration date formatted by a default DateFormat. Conversion
 * only runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;

import java.text.DateFormat;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class LicenseExpirationConverter.
 */
public class LicenseExpirationConverter implements TypeConverter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object,
	 * org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		// The bean direction is not supported: this returns null for every input.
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

		if (val != null && val instanceof LicenseDetails) {

			LicenseDetails ld = (LicenseDetails) val;

			// isPermanent() is checked first, so getExpiration() is read only for non-permanent
			// licenses and must then be non-null. getDateInstance() uses the default style and
			// locale.
			return ld.isPermanent() ? ELFunctions
					.getLabel("Labels.license.status.never.expires") : DateFormat
					.getDateInstance().format(ld.getExpiration());
		} else {
			// Null or a non-LicenseDetails value gives an empty string.
			return "";
		}
	}

}
