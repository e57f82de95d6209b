// Stand-in for the outside framework class com.ixleria.core.CoreConfiguration (not served).
package com.ixleria.core;

import com.ixleria.common.rest.CoreRestClient;

public class CoreConfiguration {

	/**
	 * Base URL of the core service.
	 */
	public static String getIxleriaCoreServiceHost() {
		return CoreRestClient.getInstance().getCoreServiceHost();
	}
}
