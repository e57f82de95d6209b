package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Shows a label key (e.g. a view-by or group-by entry's i18n key) as its label text.
 */
public class I18nKeyLabelConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		// One-way: nothing is converted back to the bean.
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		// Null shows as empty text rather than a label looked up for it.
		return val == null ? "" : ELFunctions.getLabel(val.toString());
	}
}
