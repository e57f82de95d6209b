/*
 * Carries discovery IP ranges as JSON-bound data. Jackson maps DiscoverIpRangeCollection to the
 * list and TotalSize to an int count.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * This class is a model object that contains the IP Ranges
 */
public class IPRangeValues {

	@JsonProperty("DiscoverIpRangeCollection")
	private List<DiscoveryIPRange> discoverIpRangeCollection;

	/**
	 * Read from JSON apart from the list, so nothing makes it equal the list's size. It stays 0
	 * when the key is absent.
	 */
	@JsonProperty("TotalSize")
	private int totalSize;

	public List<DiscoveryIPRange> getDiscoverIpRangeCollection() {
		return discoverIpRangeCollection;
	}

	public void setDiscoverIpRangeCollection(List<DiscoveryIPRange> discoverIpRangeCollection) {
		this.discoverIpRangeCollection = discoverIpRangeCollection;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
