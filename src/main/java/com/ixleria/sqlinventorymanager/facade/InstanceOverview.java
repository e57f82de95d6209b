/*
 * Holds the overview of one SQL Server instance read from JSON. It covers identity, registration
 * and discovery dates, version and edition data, ownership and comments, health and recommendation
 * counts, size totals, memory settings, the clustered active and passive servers, a nested
 * instance object and custom inventory fields. Unknown JSON properties are ignored. Almost all
 * members are plain getters. isMonitored and getStatus derive their values, and getStatus combines
 * the monitored flag, the nested instance's enabled flag and instanceState. Only licenseComments
 * and instanceType have setters; Jackson fills the other private fields through their
 * @JsonProperty annotations.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceOverview {
	@JsonProperty("ID")
	private int id;

	@JsonProperty("SQLServerName")
	private String sqlServerName;

	/**
	 * Each Date field here is read and written through the DataContract localization deserializer
	 * and serializer.
	 */
	@JsonProperty("RegisteredDate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date registeredDate;

	@JsonProperty("LastUpdate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastUpdate;

	@JsonProperty("FirstDiscovered")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date firstDiscovered;

	@JsonProperty("LastDiscovered")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastDiscovered;

	@JsonProperty("DisplaySqlVersion")
	private String displaySqlVersion;

	/**
	 * The list of available updates is kept apart from the single current version object below.
	 */
	@JsonProperty("SqlServerUpdates")
	private List<SqlServerVersion> sqlServerUpdates;

	@JsonProperty("CurrentSqlServerVersion")
	private SqlServerVersion currentSqlServerVersion;

	@JsonProperty("SqlVersion")
	private String sqlVersion;

	@JsonProperty("SqlEdition")
	private String sqlEdition;

	@JsonProperty("Owner")
	private String owner;

	@JsonProperty("Location")
	private String location;

	@JsonProperty("Comments")
	private String comments;

	@JsonProperty("LicenseComments")
	private String licenseComments;
	
	@JsonProperty("StatusDescription")
	private String statusDescription;

	@JsonProperty("UptimePercent")
	private int uptimePercent;

	@JsonProperty("ResponseTime")
	private int responseTime;

	@JsonProperty("HealthRecommendationCount")
	private int healthRecommendationCount;

	@JsonProperty("DatabaseRecommendationCount")
	private int databaseRecommendationCount;

	@JsonProperty("DatabaseCount")
	private int databaseCount;

	/**
	 * TotalDataSize and TotalDataSizeMB, and likewise the log totals, arrive as separate JSON
	 * properties; nothing in this class derives one from the other.
	 */
	@JsonProperty("TotalDataSize")
	private long totalDataSize;

	@JsonProperty("TotalLogSize")
	private long totalLogSize;

	@JsonProperty("TotalDataSizeMB")
	private double totalDataSizeMB;

	@JsonProperty("TotalLogSizeMB")
	private double totalLogSizeMB;

	@JsonProperty("MaxServerMemory")
	private int maxServerMemory;

	@JsonProperty("MinServerMemory")
	private int minServerMemory;

	@JsonProperty("Clustered")
	private boolean clustered;

	/**
	 * Active and passive servers each come as a name plus a separate numeric ID property.
	 */
	@JsonProperty("ActiveServer")
	private String activeServer;

	@JsonProperty("ActiveServerID")
	private int activeServerId;

	@JsonProperty("PassiveServerID")
	private int passiveServerId;

	@JsonProperty("PassiveServer")
	private String passiveServer;

	/**
	 * getStatus dereferences this nested object, so it must be present in the JSON before
	 * getStatus is called.
	 */
	@JsonProperty("Instance")
	private SQLelementsInstance instance;


	/**
	 * A raw state code that getStatus passes unchanged to InstanceStatus.
	 */
	@JsonProperty("InstanceState")
	private int instanceState;

	@JsonProperty("InstanceCustomFields")
	private List<InventoryField> instanceInventoryFields;

	@JsonProperty("ServerCustomFields")
	private List<InventoryField> serverInventoryFields;

	@JsonProperty("DecommissionedDate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date decommissionedDate;

	/**
	 * A Boolean wrapper, so it is null when the property is absent, and getDecommissioned returns
	 * that null; unboxing it to boolean would then throw NullPointerException.
	 */
	@JsonProperty("Decommissioned")
	private Boolean decommissioned;

    /**
     * The JSON name InstanceTypeName maps to this field, which getInstanceType and setInstanceType
     * expose.
     */
    @JsonProperty("InstanceTypeName")
    private String instanceType;

	public int getId() {
		return id;
	}

	public String getSqlServerName() {
		return sqlServerName;
	}

	public Date getRegisteredDate() {
		return registeredDate;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public Date getFirstDiscovered() {
		return firstDiscovered;
	}

	public Date getLastDiscovered() {
		return lastDiscovered;
	}

	public String getDisplaySqlVersion() {
		return displaySqlVersion;
	}

	public List<SqlServerVersion> getSqlServerUpdates() {
		return sqlServerUpdates;
	}

	public SqlServerVersion getCurrentSqlServerVersion() {
		return currentSqlServerVersion;
	}

	public String getSqlVersion() {
		return sqlVersion;
	}

	public String getSqlEdition() {
		return sqlEdition;
	}

	public String getOwner() {
		return owner;
	}

	public String getLocation() {
		return location;
	}

	public String getComments() {
		return comments;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public int getUptimePercent() {
		return uptimePercent;
	}

	public int getResponseTime() {
		return responseTime;
	}

	public int getHealthRecommendationCount() {
		return healthRecommendationCount;
	}

	public int getDatabaseRecommendationCount() {
		return databaseRecommendationCount;
	}

	public int getDatabaseCount() {
		return databaseCount;
	}

	public long getTotalDataSize() {
		return totalDataSize;
	}

	public long getTotalLogSize() {
		return totalLogSize;
	}

	public double getTotalDataSizeMB() {
		return totalDataSizeMB;
	}

	public double getTotalLogSizeMB() {
		return totalLogSizeMB;
	}

	public int getMaxServerMemory() {
		return maxServerMemory;
	}

	public int getMinServerMemory() {
		return minServerMemory;
	}

	public boolean isClustered() {
		return clustered;
	}

	public String getActiveServer() {
		return activeServer;
	}

	public int getActiveServerID() {
		return activeServerId;
	}

	public int getPassiveServerID() {
		return passiveServerId;
	}

	public String getPassiveServer() {
		return passiveServer;
	}

	public SQLelementsInstance getInstance() {
		return instance;
	}

	public int getInstanceState() {
		return instanceState;
	}

	public List<InventoryField> getInstanceInventoryFields() {
		return instanceInventoryFields;
	}

	public List<InventoryField> getServerInventoryFields() {
		return serverInventoryFields;
	}

	/**
	 * Monitored means a registered date was received: an instance whose RegisteredDate is missing
	 * or null counts as not monitored.
	 */
	public boolean isMonitored() {
		return getRegisteredDate() != null;
	}

	/**
	 * Derived on each call from three inputs: isMonitored, the nested instance's isEnabled, and
	 * the raw instanceState code.
	 */
	public InstanceStatus getStatus() {
		return InstanceStatus.getInstanceStatus(isMonitored(), getInstance().isEnabled(), getInstanceState());
	}

	public Date getDecommissionedDate() {
		return decommissionedDate;
	}

	public Boolean getDecommissioned() {
		return decommissioned;
	}

	public String getLicenseComments() {
		return licenseComments;
	}
	
	public void setLicenseComments(String licenseComments) {
		this.licenseComments = licenseComments;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}
}
