// Stand-in for the outside framework class com.ixleria.core.tags.SetInstances (not served).
package com.ixleria.core.tags;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The instances (or databases) a tag is set on, by id and by name. JSON: {"Ids":[1,2], "Names":["a"]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetInstances {

	@JsonProperty("Ids")
	private IntList ids = new IntList();

	@JsonProperty("Names")
	private List<String> names = new ArrayList<>();

	public IntList getIds() {
		return ids;
	}

	public void setIds(IntList ids) {
		this.ids = ids;
	}

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}
}
