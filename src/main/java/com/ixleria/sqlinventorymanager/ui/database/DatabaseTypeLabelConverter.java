/*
 * Passes an InstanceDetailsDatabase's database type through unchanged for display in a ZK grid,
 * shows any other value, including null, as an empty string, and never converts values back.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DatabaseTypeLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			return database.getDatabaseType();
		}
		return "";
	}
	
}
