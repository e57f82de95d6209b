/*
 * Shows a decommissioned-list row's alert count with locale digit grouping, e.g. 12345 as
 * "12,345", or the localized n/a label when its instance is disabled.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DecommissionDatabaseRecommendationsLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			// Unlike DatabaseRecommendationsLabelConverter, this one still shows the count for a
			// disabled database whose instance is enabled.
			if(!database.getInstanceEnabled()){
				return ELFunctions.getLabel("Labels.n-a");
			}else{
				return String.format("%,d", database.getAlertCount());
			}
		}
		return "";
	}
	
}
