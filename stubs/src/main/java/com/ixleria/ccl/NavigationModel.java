// Stand-in for the outside framework class com.ixleria.ccl.NavigationModel (not served).
package com.ixleria.ccl;

import java.io.Serializable;

/**
 * One link of a NavigationBar.
 */
public class NavigationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String label;
	private final String url;
	private final boolean selected;
	private final boolean visible;

	public NavigationModel(String label, String url, boolean selected, boolean visible) {
		this.label = label;
		this.url = url;
		this.selected = selected;
		this.visible = visible;
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return url;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return visible;
	}
}
