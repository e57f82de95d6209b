// Stand-in for the outside framework class com.ixleria.ServerConstants (not served).
package com.ixleria;

import java.util.regex.Pattern;

public class ServerConstants {

	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
			"[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
}
