/*
 * Maps the integer status code of a LicenseDetails to a localized status label. Conversion only
 * runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class LicenseStatusConverter.
 */
public class LicenseStatusConverter  implements TypeConverter {
	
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
		
		if(val != null && val instanceof LicenseDetails){

			LicenseDetails ld = (LicenseDetails)val;
			// This initial empty value is always overwritten, because the switch has a default
			// branch.
			String status = "";
			// Codes 0, 1 and 2 select the ok, expired and exceeded-count labels.
			switch(ld.getStatus()){
				case 0: status = ELFunctions.getLabel("Labels.license.status.ok");
					break;
				case 1: status = ELFunctions.getLabel("Labels.license.status.expired");
					break;
				case 2: status = ELFunctions.getLabel("Labels.license.status.exceeded.count");
					break;
				// Every other code, such as -1 or 5, falls here and shows the invalid-key label.
				// Adding a new status therefore needs its own case above.
				default: status = ELFunctions.getLabel("Labels.license.status.invalid.key");		
			}
			return status;
			
		}else{
			// Null or a non-LicenseDetails value gives an empty string.
			return "";
		}
	}

}
