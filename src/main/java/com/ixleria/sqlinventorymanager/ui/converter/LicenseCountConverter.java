/*
 * Shows a LicenseDetails' licensed server count. Two special values are replaced by the localized
 * unlimited-servers label, and every other count is printed as a number. Conversion only runs
 * toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class LicenseCountConverter.
 */
public class LicenseCountConverter implements TypeConverter {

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

			// Either -1 or exactly 0x00ffffff selects the unlimited label. Any other count,
			// including 0, becomes its decimal string, so 25 gives "25".
			return ld.getLicensedServers()== -1 || ld.getLicensedServers() == 0x00ffffff?ELFunctions
					.getLabel("Labels.license.status.unlimited.servers"):Integer.valueOf(
					ld.getLicensedServers()).toString();
		} else {
			// Null or a non-LicenseDetails value gives an empty string.
			return "";
		}
	}

}
