// Stand-in for the outside framework class com.ixleria.server.ServerFacade (not served).
package com.ixleria.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;

import java.io.IOException;

public class ServerFacade {

	/**
	 * The host settings from GET core/server/properties; IOException when they can't be had.
	 */
	public static ServerProperties getServerProperties() throws IOException {
		try {
			RestResponse<ServerProperties> response = CoreRestClient.getInstance().get("server/properties",
					new TypeReference<ServerProperties>() {
					});
			if (response.getHttpReturnCode() != 200 || response.getResultObject() == null) {
				throw new IOException("Server properties not available (HTTP " + response.getHttpReturnCode() + ")");
			}
			return response.getResultObject();
		} catch (RestException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
