// Stand-in for the outside framework class com.ixleria.ccl.TabPanelModel (not served).
package com.ixleria.ccl;

import java.io.Serializable;

/**
 * One tab of a TabPanel: its title and the zul page it shows.
 */
public class TabPanelModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final String zulUrl;

	public TabPanelModel(String title, String zulUrl) {
		this.title = title;
		this.zulUrl = zulUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getZulUrl() {
		return zulUrl;
	}
}
