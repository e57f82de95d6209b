/*
 * One instance row for the dashboard: Jackson fills the raw fields and the getters below turn them
 * into display strings, sort keys, an icon URL, a status label and a details link. Every derived
 * getter starts from getStatus, which is recomputed on each call from enabled and instanceState. A
 * change to either value therefore shows up in all the text and sort values. The heavy lifting is
 * done by InstanceStatus and InstanceHelper, which receive that status with each value.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ixleria.common.Utility;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardInstance {
	@JsonProperty("Id")
	private int id;

	@JsonProperty("Name")
	private String name;

	@JsonProperty("Enabled")
	private boolean enabled;

	@JsonProperty("ResponseTime")
	private long responseTime;

	@JsonProperty("Availability")
	private int availability;

	/**
	 * Only a deserializer is set, with no matching serializer, so writing this object back to JSON
	 * would use Jackson's default date form.
	 */
	@JsonProperty("AvailabilityDate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	private Date availabilityDate;

	@JsonProperty("TotalDatabaseCount")
	private int totalDatabaseCount;

	@JsonProperty("TotalDatabasePageCount")
	private long totalDatabasePageCount;

	/**
	 * Boxed Float, so a missing key gives null rather than 0. The helpers below receive that value
	 * as is.
	 */
	@JsonProperty("TotalDatabaseSizeMB")
	private Float totalDatabaseSizeMb;

	@JsonProperty("SqlVersion")
	private String sqlVersion;

	@JsonProperty("SqlEdition")
	private String sqlEdition;

	@JsonProperty("DisplaySqlVersion")
	private String dispSqlVersion;

	@JsonProperty("Owner")
	private String owner;

	@JsonProperty("Location")
	private String location;

	@JsonProperty("Clustered")
	private boolean clustered;
	
	@JsonProperty("InstanceState")
	private int instanceState;
	
	@JsonProperty("Comments")
	private String comments;
	
	/**
	 * Boxed Integer, so it is null when the JSON has no TotalRecord key.
	 */
	@JsonProperty("TotalRecord")
	private Integer total;
	
	@JsonProperty("InstanceTypeName")
	private String instanceType;

	/**
	 * These three fields have no JSON mapping. They are set only as side effects of getIconURL,
	 * getStatusLabel and getLink, and hold whatever was computed on the last call.
	 */
	private String iconURL;
	private String statusLabel;
	private String link;


	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public int getAvailability() {
		return availability;
	}

	public Date getAvailabilityDate() {
		return availabilityDate;
	}

	public int getTotalDatabaseCount() {
		return totalDatabaseCount;
	}

	public long getTotalDatabasePageCount() {
		return totalDatabasePageCount;
	}

	public Float getTotalDatabaseSizeMb() {
		return totalDatabaseSizeMb;
	}

	public String getSqlVersion() {
		return sqlVersion;
	}

	public String getSqlEdition() {
		return sqlEdition;
	}

	public String getDispSqlVersion() {
		return dispSqlVersion;
	}

	public String getOwner() {
		return owner;
	}

	public String getLocation() {
		return location;
	}

	public boolean isClustered() {
		return clustered;
	}
	
	public int getInstanceState(){
		return instanceState;
	}
	
	public String getComments(){
		return comments;
	}
	
	public Integer getTotal(){
		return total;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}
	
	/**
	 * Always passes true as the first argument, then the enabled flag and the raw state, so the
	 * status depends only on those two fields.
	 */
	public InstanceStatus getStatus () {
		return InstanceStatus.getInstanceStatus(true, isEnabled(), getInstanceState());
	}
	
	/**
	 * Passes the status along with the raw value so the helper can choose the text for each state.
	 */
	public String getResponseTimeString() {
		return InstanceHelper.getResponseTimeString(this.getStatus(), this.getResponseTime());
	}
	
	public String getTotalDatabaseCountString() {
		return InstanceHelper.getDatabaseCountOrSizeString(this.getStatus(), this.getTotalDatabaseCount());
	}
	
	public String getTotalDatabaseSizeMbString() {
		return InstanceHelper.getDatabaseSizeString(this.getStatus(), getTotalDatabaseSizeMb());
	}
	
	public String getDisplayVersionString() {
		return InstanceHelper.getFormattedInstancePropertyString(this.getDispSqlVersion());
	}
	
	public String getEditionString() {
		return InstanceHelper.getFormattedInstancePropertyString(this.getSqlEdition());
	}
	
	public String getClusteredString() {
		return InstanceHelper.getClusteredString(this.getStatus(), this.isClustered());
	}
	
	/**
	 * Passes the status with each sort value so the helper can make rows in the same state sort
	 * together.
	 */
	public Long getResponseTimeSortValue() {
		return InstanceHelper.getSortValue(this.getResponseTime(), this.getStatus());
	}
	
	public Integer getTotalDatabaseCountSortValue() {
		return InstanceHelper.getSortValue(this.getTotalDatabaseCount(), this.getStatus());
	}
	
	public Float getTotalDatabaseSizeMbSortValue() {
		return InstanceHelper.getSortValue(this.getTotalDatabaseSizeMb(), this.getStatus());
	}
	
	public String getDisplayVersionSortValue() {
		return InstanceHelper.getSortValue(this.getDispSqlVersion());
	}
	
	public String getEditionSortValue() {
		return InstanceHelper.getSortValue(this.getSqlEdition());
	}
	
	public String getClusteredSortValue() {
		return InstanceHelper.getSortValue(this.isClustered(), this.getStatus());
	}
	
	/**
	 * Each call refreshes the cached field from the current status. The path is then resolved to
	 * its "small" image URL.
	 */
	public String getIconURL() {
		this.iconURL = getStatus().getIconURL();
		return ELFunctions.getImageURL(this.iconURL, "small");
	}
	
	public String getStatusLabel() {
		// The status state serves as the message key, so the label is localized.
		this.statusLabel = Utility.getMessage(getStatus().getState());
		return statusLabel;
	}
	
	/**
	 * Builds the link from the id; for example, id 42 gives "instanceDetails?id=42". The link is
	 * also cached in the field.
	 */
	public String getLink() {
		String uri = "instanceDetails?id=" + this.getId();
		this.link = uri;
		return uri;
	}
}
