/*
 * Request body for a paged query of available databases: Jackson writes each field under its
 * PascalCase key, such as "Page" and "PageSize", together with optional filters by database name,
 * status, database ids, tag names, instance, server and partial search text. String and array
 * filters stay null until set, and page and pageSize are primitives that default to 0.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AvailableDBPagingRequest  {

	@JsonProperty("DatabaseName")
    private String databaseName;
	
	@JsonProperty("Status")
    private String status;

	@JsonProperty("Page")
    private int page;
	
	@JsonProperty("PageSize")
    private int pageSize;
	
	@JsonProperty("DatabaseIds")
    private int[] databaseIds;
	
	@JsonProperty("TagNames")
    private String[] tagNames;
	
	@JsonProperty("InstanceName")
    private String instanceName;
	
	@JsonProperty("ServerName")
    private String serverName;
	
	/**
	 * The Java name differs from the JSON key: this field is sent as "PartialSearchText".
	 */
	@JsonProperty("PartialSearchText")
    private String partailName;

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int[] getDatabaseIds() {
		return databaseIds;
	}

	public void setDatabaseIds(int[] databaseIds) {
		this.databaseIds = databaseIds;
	}

	/**
	 * Getter name is singular, though it returns the tagNames array.
	 */
	public String[] getTagName() {
		return tagNames;
	}

	public void setTagNames(String[] tagNames) {
		this.tagNames = tagNames;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getPartailName() {
		return partailName;
	}

	public void setPartailName(String partailName) {
		this.partailName = partailName;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	

}
