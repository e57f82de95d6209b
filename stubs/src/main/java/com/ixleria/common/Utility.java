// Stand-in for the outside framework class com.ixleria.common.Utility (not served).
package com.ixleria.common;

import com.ixleria.server.web.ELFunctions;

import java.util.Map;

public class Utility {

	/**
	 * The text of a "Bundle.key" key, formatted with the params when there are any.
	 */
	public static String getMessage(String key, Object... params) {
		return ELFunctions.getMessageWithParams(key, params);
	}

	/**
	 * First value of the named parameter, or null when it is absent.
	 */
	public static String getUrlParameter(Map<String, String[]> params, String name) {
		String[] values = params == null ? null : params.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	/**
	 * First value of the named parameter as an Integer, or null when it is absent or not a number.
	 */
	public static Integer getIntUrlParameter(Map<String, String[]> params, String name) {
		String value = getUrlParameter(params, name);
		if (value == null) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
