// Stand-in for the outside framework class com.ixleria.server.ServerProperties (not served).
package com.ixleria.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Host settings. JSON: {"PageAutoRefresh": seconds}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerProperties {

	@JsonProperty("PageAutoRefresh")
	private Integer pageAutoRefresh;

	public Integer getPageAutoRefresh() {
		return pageAutoRefresh;
	}

	public void setPageAutoRefresh(Integer pageAutoRefresh) {
		this.pageAutoRefresh = pageAutoRefresh;
	}
}
