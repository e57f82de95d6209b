/*
 * Formats a database's decommission date for a ZK grid in the session's selected locale, with a
 * medium date style and a short time style; any value that is not an InstanceDetailsDatabase shows
 * as an empty string.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;

import java.text.DateFormat;
import java.util.Date;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DecommissionDatabaseDateConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val != null && val instanceof InstanceDetailsDatabase) {
			InstanceDetailsDatabase database = (InstanceDetailsDatabase) val;
			return formatDate(database.getDecommissionRawDate());
		}
		return "";
	}

	private String formatDate(Date date) {
        // A database with no decommission date shows a fixed "???" placeholder.
        if(date == null) {
            return "???";
        }
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, SessionUtil.getSelectedLocale());
        return dateFormat.format(date);
    }
}
