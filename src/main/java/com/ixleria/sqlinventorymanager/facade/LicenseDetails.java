/*
 * Carries the license state read from the service as JSON. Jackson fills the private fields from
 * the PascalCase names in the field annotations and drops unknown properties. Callers read the
 * values back through getters. The comment is the one field with a setter, so it is the only value
 * that can change on an object before it is passed to an update.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseDetails {
	@JsonProperty("Comment")
	private String comment;
	@JsonProperty("DaysToExpire")
	private int daysToExpire;
	/**
	 * Expiration is read and written by the project's own DataContractDateWithLocalization
	 * deserializer and serializer, not by Jackson's default Date handling.
	 */
	@JsonProperty("Expiration")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date expiration;
	@JsonProperty("IsPermanent")
	private boolean isPermanent;
	@JsonProperty("IsTrial")
	private boolean isTrial;
	@JsonProperty("KeyString")
	private String keyString;
	@JsonProperty("LicenseAboutToExpire")
	private boolean licenseAboutToExpire;
	@JsonProperty("LicensedServers")
	private int licensedServers;
	@JsonProperty("MonitoredServers")
	private int monitoredServers;
	@JsonProperty("Repository")
	private String repository;
	@JsonProperty("Status")
	private int status;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getDaysToExpire() {
		return daysToExpire;
	}

	public Date getExpiration() {
		return expiration;
	}

	public boolean isPermanent() {
		return isPermanent;
	}

	public boolean isTrial() {
		return isTrial;
	}

	public String getKeyString() {
		return keyString;
	}

	public boolean isLicenseAboutToExpire() {
		return licenseAboutToExpire;
	}

	public int getLicensedServers() {
		return licensedServers;
	}

	public int getMonitoredServers() {
		return monitoredServers;
	}

	public String getRepository() {
		return repository;
	}

	public int getStatus() {
		return status;
	}
}
