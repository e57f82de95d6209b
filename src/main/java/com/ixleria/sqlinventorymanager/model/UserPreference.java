/*
 * Bundles a product id, a user id and a list of KeyValue preference pairs, bound by Jackson to the
 * JSON keys "ProductID", "UserID" and "KeyValueList".
 */
package com.ixleria.sqlinventorymanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.common.rest.KeyValue;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPreference {
	@JsonProperty("ProductID")
	private int productID;

	@JsonProperty("UserID")
	private int userID;

	@JsonProperty("KeyValueList")
	private List<KeyValue> preferences;
	
	/**
	 * Stores the caller's list reference, so later changes to that list show up here.
	 */
	public UserPreference(int productID, int userID, List<KeyValue> preferences) {
		this.productID = productID;
		this.userID = userID;
		this.preferences = preferences;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public List<KeyValue> getPreferences() {
		return preferences;
	}

	public void setPreferences(List<KeyValue> preferences) {
		this.preferences = preferences;
	}

	
}
