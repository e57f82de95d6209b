/*
 * Data-binding converter that shows a DashboardInstance's total database count string. A null
 * value or any other type shows an empty string, and conversion back to the bean returns null.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import com.ixleria.sqlinventorymanager.facade.DashboardInstance;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class InstanceTotalDatabaseCountLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		// do nothing
		return null;
	}

	@Override
	public Object coerceToUi(Object obj, Component arg1) {
		if (obj != null && obj instanceof DashboardInstance) {
			DashboardInstance instance = (DashboardInstance) obj;
			return instance.getTotalDatabaseCountString();
		}
		
		return "";
	}

}
