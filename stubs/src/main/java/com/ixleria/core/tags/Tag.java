// Stand-in for the outside framework class com.ixleria.core.tags.Tag (not served).
package com.ixleria.core.tags;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON: {"Name": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {

	@JsonProperty("Name")
	private String name;

	public Tag() {
	}

	public Tag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
