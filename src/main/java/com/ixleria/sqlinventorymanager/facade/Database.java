/*
 * Maps the JSON for one database with its details onto fields through Jackson. It adds instance,
 * owner, comments, compatibility text, five dates, a decommissioned flag and custom fields to the
 * inherited row. Unknown properties are skipped, so extra fields from the service don't stop
 * reading. Each date field declared here is read and written by the same localized DataContract
 * date pair, so it round-trips in one format. The two relative fields are kept out of JSON and
 * only hold values the client computes.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;
import java.util.List;

/**
 * A database with its details; the row members (name, ids, sizes, state, recovery model, dates)
 * come from InstanceDetailsDatabase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Database extends InstanceDetailsDatabase {

	@JsonProperty("InstanceName")
	private String instanceName;

	@JsonProperty("Owner")
	private String owner;

	@JsonProperty("Comments")
	private String comments;

	@JsonProperty("CompatibilityLevelDescription")
	private String compatibilityLevelDescription;

	/**
	 * The other four date fields use this same deserializer and serializer pair. A change to one
	 * should be made to all of them so the formats stay alike.
	 */
	@JsonProperty("CreateDate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date createDate;

	@JsonProperty("LastFullBackup")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastFullBackup;

	@JsonProperty("LastDiffBackup")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastDiffBackup;

	@JsonProperty("LastLogBackup")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastLogBackup;

	@JsonProperty("LastDbccCheckdb")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastDbccCheckdb;

	/**
	 * A primitive, so JSON without Decommissioned reads as false.
	 */
	@JsonProperty("Decommissioned")
	private boolean decommissioned;

	/**
	 * Left null when the JSON has no CustomFields, so check it before iterating.
	 */
	@JsonProperty("CustomFields")
	private List<InventoryField> customFields;

	/**
	 * Percent of the largest value in a top-N chart; set on the client only.
	 */
	@JsonIgnore
	private int relativeSizeMB;

	/**
	 * Like relativeSizeMB, this is never sent or read; it stays 0 until its setter runs.
	 */
	@JsonIgnore
	private int relativeTransactionsPerSec;

	public String getInstanceName() {
		return instanceName;
	}

	public String getOwner() {
		return owner;
	}

	public String getComments() {
		return comments;
	}

	public String getCompatibilityLevelDescription() {
		return compatibilityLevelDescription;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getLastFullBackup() {
		return lastFullBackup;
	}

	public Date getLastDiffBackup() {
		return lastDiffBackup;
	}

	public Date getLastLogBackup() {
		return lastLogBackup;
	}

	public Date getLastDbccCheckdb() {
		return lastDbccCheckdb;
	}

	public boolean isDecommissioned() {
		return decommissioned;
	}

	public List<InventoryField> getCustomFields() {
		return customFields;
	}

	public int getRelativeSizeMB() {
		return relativeSizeMB;
	}

	/**
	 * Holds a percent of the chart's largest value. For example, 250 MB against a top of 1000 MB
	 * is stored as 25; the int drops any fraction.
	 */
	public void setRelativeSizeMB(int relativeSizeMB) {
		this.relativeSizeMB = relativeSizeMB;
	}

	public int getRelativeTransactionsPerSec() {
		return relativeTransactionsPerSec;
	}

	public void setRelativeTransactionsPerSec(int relativeTransactionsPerSec) {
		this.relativeTransactionsPerSec = relativeTransactionsPerSec;
	}
}
