// Stand-in for the outside framework class com.ixleria.common.rest.ServiceStatusResponse (not served).
package com.ixleria.common.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the service status call: {"Status": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceStatusResponse {

	@JsonProperty("Status")
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
