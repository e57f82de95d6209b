package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * This class converts the label to show or hide the health checks label on each repeating item in the health checks grid view.
 *
 */
public class ShowHideHealthChecksLabelConverter implements TypeConverter 
{
	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}
	
	/*Function that is returning label based on whether healthcheck is disabled or enabled.
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	public Object coerceToUi(Object obj, Component comp)
	{
	
		// Anything other than a Boolean, including null, shows no label.
		if ((obj != null) && (obj instanceof Boolean))
		{
			// The hide text comes from a Labels key and the show text from a Messages key.
			return ELFunctions.getLabel(((Boolean) obj) ? "Labels.hide-health-checks" : "Messages.show-health-checks");
		}
		else
		{
			return "";
		}
	}
}
