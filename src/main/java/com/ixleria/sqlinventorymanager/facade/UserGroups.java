package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The groups a user belongs to, as the core service lists them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserGroups {

	/**
	 * This stays null when the response has no Groups entry. Group resolves from this package.
	 */
	@JsonProperty("Groups")
	private List<Group> groups;

	public List<Group> getGroups() {
		return groups;
	}
}
