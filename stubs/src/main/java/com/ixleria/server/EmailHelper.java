// Stand-in for the outside framework class com.ixleria.server.EmailHelper (not served).
package com.ixleria.server;

import com.ixleria.ServerConstants;

public class EmailHelper {

	public static boolean isValidEmailAddress(String address) {
		return address != null && ServerConstants.EMAIL_ADDRESS_PATTERN.matcher(address.trim()).matches();
	}

	/**
	 * True when every entry of a list separated by ',' or ';' is a valid address and there is at
	 * least one.
	 */
	public static boolean IsValidEmailAddressList(String addresses) {
		if (addresses == null) {
			return false;
		}
		boolean any = false;
		for (String address : addresses.split("[,;]")) {
			if (address.trim().isEmpty()) {
				continue;
			}
			if (!isValidEmailAddress(address)) {
				return false;
			}
			any = true;
		}
		return any;
	}
}
