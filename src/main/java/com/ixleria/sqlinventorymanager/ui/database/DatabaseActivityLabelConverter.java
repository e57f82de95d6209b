/*
 * Shows an InstanceDetailsDatabase's transactions-per-second count in a ZK grid, or the localized
 * n/a label unless both the instance and the database are enabled.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DatabaseActivityLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			if(database.getInstanceEnabled() && database.getEnabled()){
				// Long.toString adds no digit grouping, so 12345 shows as "12345".
				return Long.toString(database.getTransactionsPerSec());
			}else{
				return ELFunctions.getLabel("Labels.n-a");
			}
		}
		return "";
	}
}
