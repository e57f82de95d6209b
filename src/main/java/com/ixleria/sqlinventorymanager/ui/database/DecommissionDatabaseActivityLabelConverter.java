/*
 * Shows the transactions-per-second count of a decommissioned-list row, or the localized n/a label
 * when its instance is disabled.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DecommissionDatabaseActivityLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			// Only the instance flag is checked here; the database's own enabled flag does not
			// hide the value.
			if(!database.getInstanceEnabled()){
				return ELFunctions.getLabel("Labels.n-a");
			}else{
				return Long.toString(database.getTransactionsPerSec());
			}
		}
		return "";
	}

}
