/*
 * Picks the CSS class of a checkbox from a SelectedState, giving MIXED its own indeterminate
 * style. Conversion only runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.SelectedState;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class TriStateCheckboxSclassConverter.
 */
public class TriStateCheckboxSclassConverter implements TypeConverter {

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

			// Only MIXED gets the indeterminate class. The checked flag itself is handled by the
			// checked converter.
			if(SelectedState.MIXED.equals((SelectedState)val)){
				return "checkbox-indeterminate";	
			}
			
			// Every other SelectedState shares the plain checkbox class.
			return "ixleria-checkbox";
		}
		// Null or a non-SelectedState value gives an empty class string, so no custom style is
		// applied.
		return "";
	}

}
