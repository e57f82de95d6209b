/*
 * Jackson-bound description of an analysis cube: names, caption, schema and catalog, flags for
 * drill-through, linking, SQL and write access, and three dates. It has a plain getter and setter
 * per field and no other logic. Some fields are public and some private. Either way, the JSON name
 * is fixed by @JsonProperty, so renaming a Java field or accessor does not change the wire name.
 * Dates go through the same DataContract deserializer and serializer used elsewhere, so they keep
 * the server's format both ways.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;

public class CubeModel {

	@JsonProperty("BaseCubeName")
	public String baseCubeName;
	@JsonProperty("CatalogName")
	public String catalogName;
	/**
	 * CreatedOn, LastDataUpdate and LastSchemaUpdate share this converter pair, so a change to one
	 * format should be checked against all three.
	 */
	@JsonProperty("CreatedOn")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date createdOn;
	@JsonProperty("CubeCaption")
	public String cubeCaption;
	@JsonProperty("CubeGuid")
	private String cubeGuid;
	@JsonProperty("CubeName")
	private String cubeName;
	/**
	 * A plain int, so a missing CubeSource key reads as 0 rather than null.
	 */
	@JsonProperty("CubeSource")
	private int cubeSource;
	@JsonProperty("DataUpdatedBy")
	public String dataUpdatedBy;
	@JsonProperty("Description")
	public String description;
	@JsonProperty("IsDrillThroughEnabled")
	private boolean isDrillThroughEnabled;
	@JsonProperty("IsLinkable")
	private boolean isLinkable;
	@JsonProperty("IsSqlEnabled")
	private boolean isSqlEnabled;
	@JsonProperty("IsWriteEnabled")
	public boolean isWriteEnabled;
	@JsonProperty("LastDataUpdate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastDataUpdate;
	@JsonProperty("LastSchemaUpdate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date lastSchemaUpdate;
	/**
	 * An int, so a missing key yields 0. Any meaning of the individual values is not defined here.
	 */
	@JsonProperty("PreferredQueryPatterns")
	private int preferredQueryPatterns;
	@JsonProperty("SchemaName")
	public String schemaName;
	@JsonProperty("SchemaUpdatedBy")
	public String schemaUpdatedBy;
	@JsonProperty("CubeType")
	public String cubeType;

	public String getCubeType() {
		return cubeType;
	}

	public void setCubeType(String cubeType) {
		this.cubeType = cubeType;
	}

	public String getBaseCubeName() {
		return baseCubeName;
	}

	public void setBaseCubeName(String baseCubeName) {
		this.baseCubeName = baseCubeName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getCubeCaption() {
		return cubeCaption;
	}

	public void setCubeCaption(String cubeCaption) {
		this.cubeCaption = cubeCaption;
	}

	public String getCubeGuid() {
		return cubeGuid;
	}

	public void setCubeGuid(String cubeGuid) {
		this.cubeGuid = cubeGuid;
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public int getCubeSource() {
		return cubeSource;
	}

	public void setCubeSource(int cubeSource) {
		this.cubeSource = cubeSource;
	}

	public String getDataUpdatedBy() {
		return dataUpdatedBy;
	}

	public void setDataUpdatedBy(String dataUpdatedBy) {
		this.dataUpdatedBy = dataUpdatedBy;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The boolean accessors below return the fields as read; a missing key gives false.
	 */
	public boolean isDrillThroughEnabled() {
		return isDrillThroughEnabled;
	}

	public void setDrillThroughEnabled(boolean isDrillThroughEnabled) {
		this.isDrillThroughEnabled = isDrillThroughEnabled;
	}

	public boolean isLinkable() {
		return isLinkable;
	}

	public void setLinkable(boolean isLinkable) {
		this.isLinkable = isLinkable;
	}

	public boolean isSqlEnabled() {
		return isSqlEnabled;
	}

	public void setSqlEnabled(boolean isSqlEnabled) {
		this.isSqlEnabled = isSqlEnabled;
	}

	public boolean isWriteEnabled() {
		return isWriteEnabled;
	}

	public void setWriteEnabled(boolean isWriteEnabled) {
		this.isWriteEnabled = isWriteEnabled;
	}

	public Date getLastDataUpdate() {
		return lastDataUpdate;
	}

	public void setLastDataUpdate(Date lastDataUpdate) {
		this.lastDataUpdate = lastDataUpdate;
	}

	public Date getLastSchemaUpdate() {
		return lastSchemaUpdate;
	}

	public void setLastSchemaUpdate(Date lastSchemaUpdate) {
		this.lastSchemaUpdate = lastSchemaUpdate;
	}

	public int getPreferredQueryPatterns() {
		return preferredQueryPatterns;
	}

	public void setPreferredQueryPatterns(int preferredQueryPatterns) {
		this.preferredQueryPatterns = preferredQueryPatterns;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getSchemaUpdatedBy() {
		return schemaUpdatedBy;
	}

	public void setSchemaUpdatedBy(String schemaUpdatedBy) {
		this.schemaUpdatedBy = schemaUpdatedBy;
	}

}
