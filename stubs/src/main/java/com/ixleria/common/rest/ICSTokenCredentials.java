// Stand-in for the outside framework class com.ixleria.common.rest.ICSTokenCredentials (not served).
package com.ixleria.common.rest;

import java.security.Principal;

import org.apache.http.auth.BasicUserPrincipal;
import org.apache.http.auth.Credentials;

/**
 * Token credentials of the signed-in user. The token is the user name and is sent as the whole
 * value of the Authorization header.
 */
public class ICSTokenCredentials implements Credentials {

	private final String userName;

	public ICSTokenCredentials(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return userName;
	}

	@Override
	public Principal getUserPrincipal() {
		return new BasicUserPrincipal(userName);
	}

	@Override
	public String getPassword() {
		return null;
	}
}
