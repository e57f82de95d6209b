/*
 * Reduces a SelectedState to the Boolean checked flag of a checkbox. Conversion only runs toward
 * the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.SelectedState;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class TriStateCheckboxCheckedConverter.
 */
public class TriStateCheckboxCheckedConverter implements TypeConverter {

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
		if (val != null && val instanceof SelectedState) {

			// Only SELECTED counts as checked. Every other state, including MIXED, shows an
			// unchecked box; the mixed look comes from the sclass converter.
			if(SelectedState.SELECTED.equals((SelectedState)val)){
				return true;	
			}
			
			return false;
		}
		// Null or a non-SelectedState value also gives unchecked.
		return false;
	}

}
