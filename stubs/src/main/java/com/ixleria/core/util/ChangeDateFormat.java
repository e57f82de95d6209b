// Stand-in for the outside framework class com.ixleria.core.util.ChangeDateFormat (not served).
package com.ixleria.core.util;

import com.ixleria.server.web.session.SessionUtil;

import java.text.DateFormat;
import java.util.Date;

public class ChangeDateFormat {

	/**
	 * Date and time in the session locale's medium/short style; "" for no date.
	 */
	public static String getSimpleDateString(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, SessionUtil.getSelectedLocale()).format(date);
	}
}
