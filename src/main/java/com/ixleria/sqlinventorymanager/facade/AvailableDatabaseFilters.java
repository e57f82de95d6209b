package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One value that databases can be filtered by, with the kind of filter it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableDatabaseFilters {

	/**
	 * Both fields are filled only by Jackson; the class has no setters.
	 */
	@JsonProperty("Name")
	private String name;

	@JsonProperty("Type")
	private String type;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
