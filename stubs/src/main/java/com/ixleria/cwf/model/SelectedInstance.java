// Stand-in for the outside framework class com.ixleria.cwf.model.SelectedInstance (not served).
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An instance with a selection flag, e.g. whether it carries a tag. JSON: {"Id", "Name",
 * "Comments", "Selected"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectedInstance {

	@JsonProperty("Id")
	private int id;

	@JsonProperty("Name")
	private String name;

	@JsonProperty("Comments")
	private String comments;

	@JsonProperty("Selected")
	private boolean selected;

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

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
