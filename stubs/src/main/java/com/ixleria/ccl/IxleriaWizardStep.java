// Stand-in for the outside framework class com.ixleria.ccl.IxleriaWizardStep (not served).
package com.ixleria.ccl;

import java.io.Serializable;

/**
 * One step of an IxleriaWizard: its title, subtitle and the zul page that shows it.
 */
public class IxleriaWizardStep implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final String subtitle;
	private final String zulUrl;

	public IxleriaWizardStep(String title, String subtitle, String zulUrl) {
		this.title = title;
		this.subtitle = subtitle;
		this.zulUrl = zulUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getZulUrl() {
		return zulUrl;
	}
}
