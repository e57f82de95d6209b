// Stand-in for the outside framework class com.ixleria.cwf.model.Product (not served).
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A product instance registered with the core service. JSON: {"Id", "Name", "InstanceName",
 * "RestUrl", "Location"}; RestUrl has no trailing slash, as callers append "/Path".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {

	@JsonProperty("Id")
	private int id;

	@JsonProperty("Name")
	private String name;

	@JsonProperty("InstanceName")
	private String instanceName;

	@JsonProperty("RestUrl")
	private String restUrl;

	@JsonProperty("Location")
	private String location;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getRestUrl() {
		return restUrl;
	}

	public void setRestUrl(String restUrl) {
		this.restUrl = restUrl;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
