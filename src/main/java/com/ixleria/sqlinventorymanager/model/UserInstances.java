/*
 * Pairs a user id with a list of instance names, bound by Jackson to the JSON keys "UserId" and
 * "InstanceList".
 */
package com.ixleria.sqlinventorymanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInstances {
	@JsonProperty("UserId")
	private int userId;

	@JsonProperty("InstanceList")
	private List<String> instanceList;

	/**
	 * The tagList argument becomes the instance list; the reference is stored as given.
	 */
	public UserInstances(int userID, List<String> tagList) {
		this.userId = userID;
		this.instanceList = tagList;
	}

	public int getUserID() {
		return userId;
	}

	public void setUserID(int userID) {
		this.userId = userID;
	}

	/**
	 * Despite its name, this returns the instance list.
	 */
	public List<String> getPreferences() {
		return instanceList;
	}

	public void setPreferences(List<String> tagList) {
		this.instanceList = tagList;
	}
}
