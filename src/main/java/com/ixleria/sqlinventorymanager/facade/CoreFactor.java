/*
 * Holds one core-factor row: a SQL Server version, a processor type with its description, and the
 * factor value, bound to JSON through the Jackson annotations. The fields are protected so
 * CoreFactorOverride can set them directly. Two helpers turn the data into display text and a link
 * into the instance list.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.server.web.ELFunctions;

import java.io.UnsupportedEncodingException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoreFactor {
	/**
	 * Starts at -1, so an object built without JSON, or from JSON with no Id key, reads as -1
	 * rather than 0 or null.
	 */
	@JsonProperty("Id")
	protected Integer id = -1;
	@JsonProperty("SqlServerVersion")
	protected String sqlServerVersion;
	@JsonProperty("ProcessorType")
	protected Integer processorType;
	@JsonProperty("ProcessorTypeDescription")
	protected String processorTypeDescription;
	@JsonProperty("CoreFactor")
	protected Double coreFactor;
	@JsonProperty("TotalSize")
	protected int totalSize;

	public Integer getId() {
		return id;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSqlServerVersion() {
		return sqlServerVersion;
	}

	public void setSqlServerVersion(String sqlServerVersion) {
		this.sqlServerVersion = sqlServerVersion;
	}

	public Integer getProcessorType() {
		return processorType;
	}

	public void setProcessorType(Integer processorType) {
		this.processorType = processorType;
	}

	public String getProcessorTypeDescription() {
		return processorTypeDescription;
	}

	public void setProcessorTypeDescription(String processorTypeDescription) {
		this.processorTypeDescription = processorTypeDescription;
	}

	public Double getCoreFactor() {
		return coreFactor;
	}

	public void setCoreFactor(Double coreFactor) {
		this.coreFactor = coreFactor;
	}

	/**
	 * An infinite factor shows the localized "varies" label. A finite one uses Double.toString, so
	 * 1.5 becomes "1.5" and 2.0 becomes "2.0".
	 */
	public String getCoreFactorFormatted() {
		if (getCoreFactor().isInfinite())
			return ELFunctions.getLabel("Labels.sqlinventorymanager.varies");
		else return getCoreFactor().toString();
	}

	/**
	 * Builds a relative link filtered by processor type; for example, type 2 gives
	 * "instances?processorType=2".
	 */
	public String getInstanceLink() throws UnsupportedEncodingException {
		return "instances?processorType=" + getProcessorType();
	}
}
