/*
 * Maps a Boolean to the localized "on" or "off" message text. Conversion only runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class OnOffBooleanLabelConverter.
 */
public class OnOffBooleanLabelConverter implements TypeConverter {
	
	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		// The bean direction is not supported: this returns null for every input.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToUi(Object val, Component comp) {
		
		if(val != null && val instanceof Boolean){
			// true gives the "Messages.on" text and false gives the "Messages.off" text.
			return ((Boolean)val).booleanValue() ? ELFunctions
					.getLabel("Messages.on") : ELFunctions
					.getLabel("Messages.off");
			
		}else{
			// Null or a non-Boolean value gives an empty string, not "off".
			return "";
		}
	}

}
