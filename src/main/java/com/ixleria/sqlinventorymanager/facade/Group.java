package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user group of the core service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {

	/**
	 * A primitive: an absent GroupId reads as 0.
	 */
	@JsonProperty("GroupId")
	private int groupId;

	public int getGroupId() {
		return groupId;
	}
}
