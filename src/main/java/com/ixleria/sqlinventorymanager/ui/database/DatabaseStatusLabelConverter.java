/*
 * Maps an InstanceDetailsDatabase to a localized status label for a ZK grid: the status's own i18n
 * key when both the instance and the database are enabled, otherwise the disabled label.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DatabaseStatusLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase dbDetail = (InstanceDetailsDatabase) val;
    	      String i18nKey;
    	      if(dbDetail.getInstanceEnabled() && dbDetail.getEnabled()){
    	    	  i18nKey = dbDetail.getStatus().getI18Nkey();
    	      }else{
    	    	  i18nKey = "Labels.disabled";
    	      }

    	      // Both branches only pick a key, and the text comes from this single label lookup.
    	      return ELFunctions.getLabel(i18nKey);
		}
		return "";
	}
    
}
