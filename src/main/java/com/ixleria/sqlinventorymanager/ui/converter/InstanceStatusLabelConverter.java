/*
 * Shows a DashboardInstance's state as a message text. It reads the state from the instance's
 * status and passes it to Utility.getMessage. Conversion only runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.common.Utility;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class InstanceStatusLabelConverter.
 */
public class InstanceStatusLabelConverter
		implements TypeConverter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object,
	 * org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		// The bean direction is not supported: this returns null for every input.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object,
	 * org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null
				&& val instanceof DashboardInstance) {

			DashboardInstance instance = (DashboardInstance) val;
			
			// getStatus() is dereferenced without a check, so an instance with a null status
			// throws here instead of giving an empty string. The message lookup's result is
			// returned unchanged.
			return Utility.getMessage(instance.getStatus().getState()); 
		}
		// Null or a non-DashboardInstance value gives an empty string.
		return "";
	}

}
