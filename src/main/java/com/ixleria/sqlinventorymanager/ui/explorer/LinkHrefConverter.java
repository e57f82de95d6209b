package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * One-way converter for building the details link of an instance.
 */
public class LinkHrefConverter implements TypeConverter
{
	/**
	 * Converts the user input to a bean object
	 * 
	 * @param arg0 the component's value
	 * @param arg1 the component
	 */
	@Override
	public Object coerceToBean(Object arg0, Component arg1)
	{
		// Link values are never written back to the bean.
		return null;
	}

   /**
    * Converts the bean object to a UI component's value, a string representation.
    * 
    * @param obj The bean object to be converted
    * @param comp the component
    */
   public Object coerceToUi(Object obj, Component comp) {
	   if(obj != null && obj instanceof SQLelementsInstance){
		   SQLelementsInstance instance = (SQLelementsInstance) obj;
		   // Points at the instance details page for this instance's id, resolved relative to the
		   // current product.
		   return WebUtil.buildPathRelativeToCurrentProduct("instanceDetails?id="+instance.getId());
	   }
	   // Anything else gives an empty link.
	   return ""; 
    } 
}
