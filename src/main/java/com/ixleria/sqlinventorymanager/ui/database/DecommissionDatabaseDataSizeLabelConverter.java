/*
 * Shows a decommissioned-list row's data size in MB to one decimal, e.g. 1234.56 as "1,234.6" with
 * comma grouping, or the localized n/a label when its instance is disabled.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DecommissionDatabaseDataSizeLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			// The database's own enabled flag is not consulted.
			if(!database.getInstanceEnabled()){
				return ELFunctions.getLabel("Labels.n-a");
			}else{
				return String.format("%,.1f", database.getDataSizeMB());
			}
		}
		return "";
	}
	
}
