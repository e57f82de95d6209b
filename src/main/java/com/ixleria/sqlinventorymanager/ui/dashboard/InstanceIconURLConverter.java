/*
 * Data-binding converter that turns a DashboardInstance into the small-size image URL of its
 * status icon. A null value or any other type yields an empty string, and conversion back to the
 * bean yields null.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class InstanceIconURLConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		// do nothing
		return null;
	}

	@Override
	public Object coerceToUi(Object obj, Component arg1) {
		if (obj != null && obj instanceof DashboardInstance) {
			DashboardInstance instance = (DashboardInstance) obj;
			return ELFunctions.getImageURL(instance.getStatus().getIconURL(), "small");
		}
		
		return "";
	}

}
