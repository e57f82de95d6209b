package com.ixleria.sqlinventorymanager.model.filters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A SQL Server version offered as a filter: the version the query filters on and the minor
 * version name shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MinorVersionFilter {

	/**
	 * Version is the value the query filters on; MinorVersion is the label shown for it.
	 */
	@JsonProperty("Version")
	private String version;

	@JsonProperty("MinorVersion")
	private String minorVersion;

	public String getVersion() {
		return version;
	}

	/**
	 * The setters let a filter be built in code as well as read from JSON.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}
}
