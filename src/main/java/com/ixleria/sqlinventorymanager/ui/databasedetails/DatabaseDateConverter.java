/*
 * Turns a bound Date into a short date-time string in the JVM default locale, showing the Never
 * label for null or non-Date values; coerceToBean returns null for any input, so only display
 * conversion happens.
 */
package com.ixleria.sqlinventorymanager.ui.databasedetails;

import com.ixleria.server.web.ELFunctions;

import java.text.DateFormat;
import java.util.Date;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DatabaseDateConverter implements TypeConverter {

	public Object coerceToBean(Object obj, Component comp) {
		return null;
	}

	public Object coerceToUi(Object obj, Component comp) {
		if ((obj != null) && (obj instanceof Date)) {
			Date date = (Date) obj;
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
		} else {
			return ELFunctions.getLabel("Labels.Never");
		}
	}

}
