/*
 * A CoreFactor that also carries the processor name, where it was seen, and ids linking it to a
 * base factor and to an override record. It can be built field by field for a new entry or filled
 * by Jackson. Its instance link adds the encoded processor-type description so the target page can
 * show that name.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoreFactorOverride extends CoreFactor {
	/**
	 * These two static fields are public and not final, so any code can reassign them for every
	 * user of the class.
	 */
	public static String USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION = "User Overrides";
	public static Integer USER_OVERRIDES_PROCESSOR_TYPE = 4;

	@JsonProperty("ProcessorName")
	private String processorName;
	@JsonProperty("CoreFactorId")
	private Integer coreFactorId;
	@JsonProperty("CoreFactorOverrideId")
	private Integer coreFactorOverrideId;
	@JsonProperty("SeenOn")
	private String seenOn;

	/**
	 * Writes the inherited protected fields directly. coreFactorId, coreFactorOverrideId and
	 * processorTypeDescription stay null, and totalSize stays 0.
	 */
	public CoreFactorOverride(Integer id,
			String sqlServerVersion,
			Integer processorType,
			Double coreFactor,
			String processorName,
			String seenOn)
	{
		this.id = id;
		this.sqlServerVersion = sqlServerVersion;
		this.processorType = processorType;
		this.coreFactor = coreFactor;
		this.processorName = processorName;
		this.seenOn = seenOn;
	}

	public CoreFactorOverride(){

	}

	@Override
	public Integer getId() {
		return this.id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getSqlServerVersion() {
		return sqlServerVersion;
	}

	@Override
	public void setSqlServerVersion(String sqlServerVersion) {
		this.sqlServerVersion = sqlServerVersion;
	}

	@Override
	public Integer getProcessorType() {
		return processorType;
	}

	@Override
	public void setProcessorType(Integer processorType) {
		this.processorType = processorType;
	}

	@Override
	public Double getCoreFactor() {
		return coreFactor;
	}

	@Override
	public void setCoreFactor(Double coreFactor) {
		this.coreFactor = coreFactor;
	}

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public String getSeenOn() {
		return seenOn;
	}

	public void setSeenOn(String seenOn) {
		this.seenOn = seenOn;
	}

	/**
	 * Appends the description URL-encoded as UTF-8, so spaces become plus signs. For example, type
	 * 4 with description "User Overrides" gives
	 * "instances?processorType=4&processorTypeName=User+Overrides". The description must be set
	 * first, because the constructor does not set it.
	 */
	@Override
	public String getInstanceLink() throws UnsupportedEncodingException {
		return "instances?processorType=" + processorType + "&processorTypeName=" +
				URLEncoder.encode(getProcessorTypeDescription(), "UTF-8");
	}

	public Integer getCoreFactorId() {
		return coreFactorId;
	}

	public void setCoreFactorId(Integer coreFactorId) {
		this.coreFactorId = coreFactorId;
	}

	public Integer getCoreFactorOverrideId() {
		return coreFactorOverrideId;
	}

	public void setCoreFactorOverrideId(Integer coreFactorOverrideId) {
		this.coreFactorOverrideId = coreFactorOverrideId;
	}
}
