/*
 * Read-only Jackson model of one SQL Server build: the service's PascalCase JSON names bind to
 * private fields through @JsonProperty, unknown properties are skipped, and plain getters expose
 * the values, with no setters.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A SQL Server build (release, service pack or update) with its support status and a link to its
 * description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SqlServerVersion {

	@JsonProperty("VersionName")
	private String versionName;

	@JsonProperty("VersionNumber")
	private String versionNumber;

	@JsonProperty("Build")
	private String build;

	@JsonProperty("PackName")
	private String packName;

	@JsonProperty("Status")
	private String status;

	@JsonProperty("Url")
	private String url;

	/**
	 * A primitive boolean, so a response without IsSupported reads as false rather than null.
	 */
	@JsonProperty("IsSupported")
	private boolean supported;

	public String getVersionName() {
		return versionName;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public String getBuild() {
		return build;
	}

	public String getPackName() {
		return packName;
	}

	public String getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public boolean isSupported() {
		return supported;
	}
}
