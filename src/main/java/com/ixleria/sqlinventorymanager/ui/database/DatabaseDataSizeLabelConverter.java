/*
 * Shows an InstanceDetailsDatabase's data size in MB to one decimal in a ZK grid, or the localized
 * n/a label unless both the instance and the database are enabled.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DatabaseDataSizeLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			if(database.getInstanceEnabled() && database.getEnabled()){
				// Uses the default format locale, so 1234.56 becomes "1,234.6" where commas group
				// digits.
				return String.format("%,.1f", database.getDataSizeMB());
			}else{
				return ELFunctions.getLabel("Labels.n-a");
			}
		}
		return "";
	}
	
}
