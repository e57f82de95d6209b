/*
 * Shows an InstanceDetailsDatabase's alert count in a ZK grid, or the localized n/a label unless
 * both the instance and the database are enabled.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DatabaseRecommendationsLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			if(database.getInstanceEnabled() && database.getEnabled()){
				// Groups thousands per the default locale, so 12345 alerts show as "12,345".
				return String.format("%,d", database.getAlertCount());
			}else{
				return ELFunctions.getLabel("Labels.n-a");
			}
		}
		return "";
	}
	
}
