/*
 * Builds an Hlayout of three Area objects, each a Div holding a value Label, an empty Div and a
 * title Label; the public setters reach into one Area's Labels or its state. The Area fields are
 * replaced by recreate, so the setters act on whichever Areas recreate built last.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;

/**
 * Status strip of a side bar: left, center and right areas, each with a title, a value and a state
 * that colours it (sclass "side-bar-status-ok", "-warning", "-critical" or "-neutral").
 */
public class SideBarStatusArea extends Div {
	private static final long serialVersionUID = 1L;

	public enum State {OK, Warning, Critical, Neutral}

	private Area left;
	private Area center;
	private Area right;

	public SideBarStatusArea() {
		setSclass("side-bar-status-area");
		recreate();
	}

	/**
	 * Rebuilds the three areas empty and Neutral.
	 */
	public void recreate() {
		// Clearing the children drops the old Hlayout with every value, title and state; the Area
		// fields are then pointed at the new ones.
		getChildren().clear();
		Hlayout layout = new Hlayout();
		appendChild(layout);
		left = new Area(layout, "left");
		center = new Area(layout, "center");
		right = new Area(layout, "right");
	}

	public void setLeftTitle(String title) {
		left.title.setValue(title);
	}

	public void setLeftValue(String value) {
		left.value.setValue(value);
	}

	public void setLeftState(State state) {
		left.setState(state);
	}

	public void setCenterTitle(String title) {
		center.title.setValue(title);
	}

	public void setCenterValue(String value) {
		center.value.setValue(value);
	}

	public void setCenterState(State state) {
		center.setState(state);
	}

	public void setRightTitle(String title) {
		right.title.setValue(title);
	}

	public void setRightValue(String value) {
		right.value.setValue(value);
	}

	public void setRightState(State state) {
		right.setState(state);
	}

	private static class Area {
		private final Div div = new Div();
		private final Label value = new Label();
		private final Label title = new Label();
		private final String position;

		Area(Component parent, String position) {
			this.position = position;
			value.setSclass("side-bar-status-value");
			title.setSclass("side-bar-status-title");
			div.appendChild(value);
			div.appendChild(new Div());
			div.appendChild(title);
			parent.appendChild(div);
			setState(State.Neutral);
		}

		void setState(State state) {
			// The sclass holds the position class and one state class, e.g. center with Critical
			// gives "side-bar-status-center side-bar-status-critical"; setting it replaces any
			// earlier state class.
			div.setSclass("side-bar-status-" + position + " side-bar-status-" + state.name().toLowerCase());
		}
	}
}
