package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A database role and its members. TotalSize is the total row count, carried by every row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseRoles {

	@JsonProperty("RoleName")
	private String roleName;

	/**
	 * All members come as one string, not a list.
	 */
	@JsonProperty("Members")
	private String members;

	/**
	 * Same value on every row; read it from any row to size the pager.
	 */
	@JsonProperty("TotalSize")
	private int totalSize;

	public String getRoleName() {
		return roleName;
	}

	public String getMembers() {
		return members;
	}

	public int getTotalSize() {
		return totalSize;
	}
}
