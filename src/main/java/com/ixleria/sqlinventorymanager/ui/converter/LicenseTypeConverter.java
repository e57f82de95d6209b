/*
 * Shows whether a LicenseDetails is a trial or permanent license, returning the matching localized
 * label. Conversion only runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class LicenseTypeConverter.
 */
public class LicenseTypeConverter implements TypeConverter {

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

			// Only isTrial() is consulted, so every non-trial license shows the permanent label,
			// whatever else it reports.
			return ld.isTrial() ? ELFunctions
					.getLabel("Labels.license.status.type.trial") : ELFunctions
					.getLabel("Labels.license.status.type.permanent");
		} else {
			// Null or a non-LicenseDetails value gives an empty string.
			return "";
		}
	}

}
