// Stand-in for the outside framework class com.ixleria.cwf.model.RestCoreInstance (not served).
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A SQL Server instance as the core service lists it. JSON: {"Id", "Name"}. Equal by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestCoreInstance implements CoreInstance {

	@JsonProperty("Id")
	private int id;

	@JsonProperty("Name")
	private String name;

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RestCoreInstance && ((RestCoreInstance) other).id == id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}
}
