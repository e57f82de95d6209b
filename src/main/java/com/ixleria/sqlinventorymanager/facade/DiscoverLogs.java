package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * One page of the discovery log and the total number of entries. The entries are kept as the
 * service sends them (column name to value) and are shown as they are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoverLogs {

	/**
	 * Rows stay untyped maps, so a new column from the service shows up without a code change.
	 */
	@JsonProperty("DiscoverLogs")
	private List<Map<String, Object>> discoverLogs;

	@JsonProperty("TotalCount")
	private int totalCount;

	public List<Map<String, Object>> getDiscoverLogs() {
		return discoverLogs;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
