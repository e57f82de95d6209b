/*
 * Builds a Div holding two Labels, with count and title read and written straight through to them,
 * so the values live only in those Labels.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

/**
 * A side bar entry: a count above its title.
 */
public class SideBarItem extends Div {
	private static final long serialVersionUID = 1L;

	private final Label countLabel = new Label();
	private final Label titleLabel = new Label();

	public SideBarItem() {
		setSclass("side-bar-item");
		countLabel.setSclass("side-bar-item-count");
		titleLabel.setSclass("side-bar-item-title");
		appendChild(countLabel);
		// An empty Div sits between the count Label and the title Label.
		appendChild(new Div());
		appendChild(titleLabel);
	}

	public String getCount() {
		return countLabel.getValue();
	}

	public void setCount(String count) {
		countLabel.setValue(count);
	}

	public String getTitle() {
		return titleLabel.getValue();
	}

	public void setTitle(String title) {
		titleLabel.setValue(title);
	}
}
