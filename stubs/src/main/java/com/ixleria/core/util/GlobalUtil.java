// Stand-in for the outside framework class com.ixleria.core.util.GlobalUtil (not served).
package com.ixleria.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.auth.Credentials;

public class GlobalUtil {

	/**
	 * HTTP Basic header value for user name and password.
	 */
	public static String CredentialsToAuthHeader(Credentials credentials) {
		String pair = credentials.getUserPrincipal().getName() + ":"
				+ (credentials.getPassword() == null ? "" : credentials.getPassword());
		return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
	}
}
