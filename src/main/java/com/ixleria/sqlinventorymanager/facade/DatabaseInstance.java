/*
 * Read-only Jackson mapping that pairs a database's id and name with the id and name of its
 * instance, plus comments and a status text. Unknown JSON properties are ignored. The ids are
 * primitives, so a missing one reads as 0.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A database row together with the instance that holds it (paged database lists, excluded
 * databases of an alert).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseInstance {

	@JsonProperty("DatabaseId")
	private int databaseId;

	@JsonProperty("DatabaseName")
	private String databaseName;

	@JsonProperty("InstanceId")
	private int instanceId;

	@JsonProperty("InstanceName")
	private String instanceName;

	@JsonProperty("Comments")
	private String comments;

	@JsonProperty("Status")
	private String status;

	public int getDatabaseId() {
		return databaseId;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getComments() {
		return comments;
	}

	public String getStatus() {
		return status;
	}
}
