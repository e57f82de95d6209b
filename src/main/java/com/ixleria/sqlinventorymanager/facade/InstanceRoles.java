package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceRoles {

	public InstanceRoles() {
		super();
	}

	@JsonProperty("InstanceRoleName")
	private String instanceRoleName;
	@JsonProperty("Members")
	private String members;
	/**
	 * Total number of roles across all pages, sent on every row.
	 */
	@JsonProperty("TotalSize")
	private int totalSize;

	/**
	 * @return the instanceRoleName
	 */
	public String getInstanceRoleName() {
		return instanceRoleName;
	}

	/**
	 * @param instanceRoleName
	 *            the instanceRoleName to set
	 */
	public void setInstanceRoleName(String instanceRoleName) {
		this.instanceRoleName = instanceRoleName;
	}

	/**
	 * @return the members
	 */
	public String getMembers() {
		return members;
	}

	/**
	 * @param members
	 *            the members to set
	 */
	public void setMembers(String members) {
		this.members = members;
	}

	/**
	 * @return the totalSize
	 */
	public int getTotalSize() {
		return totalSize;
	}

	/**
	 * @param totalSize the totalSize to set
	 */
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
