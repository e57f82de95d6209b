/*
 * Pairs a user id with a list of tag names, bound by Jackson to the JSON keys "UserId" and
 * "TagList".
 */
package com.ixleria.sqlinventorymanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTags {
	@JsonProperty("UserId")
	private int userId;

	@JsonProperty("TagList")
	private List<String> tagList;

	/**
	 * The list reference is stored as given, not copied.
	 */
	public UserTags(int userID, List<String> tagList) {
		this.userId = userID;
		this.tagList = tagList;
	}

	public int getUserID() {
		return userId;
	}

	public void setUserID(int userID) {
		this.userId = userID;
	}

	/**
	 * Despite its name, this returns the tag list.
	 */
	public List<String> getPreferences() {
		return tagList;
	}

	public void setPreferences(List<String> tagList) {
		this.tagList = tagList;
	}
}
