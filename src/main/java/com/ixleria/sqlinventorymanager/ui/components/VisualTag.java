package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;

/**
 * One tag shown as its name. Global tags are marked; in REMOVE style a remove mark follows the
 * name. A click is delivered to the listener with this component as the event target.
 */
public class VisualTag extends Div {
	private static final long serialVersionUID = 1L;

	public enum TagStyle {NEUTRAL, REMOVE}

	private final Label tagLabel;
	private final Image removeImage;
	private boolean global = false;
	private TagStyle tagStyle = TagStyle.NEUTRAL;
	private EventListener<Event> onClickEventListener;

	public VisualTag(String tagName) {
		tagLabel = new Label(tagName);
		// The remove image is always a child; updateStyle shows it only in REMOVE style.
		removeImage = new Image(ELFunctions.getImageURLWithoutSize("x-gray-10x10"));
		removeImage.setSclass("padding-l-4");
		appendChild(tagLabel);
		appendChild(removeImage);
		// Applies NEUTRAL style, so the remove image starts hidden.
		updateStyle();
	}

	public String getTagLabel() {
		return tagLabel.getValue();
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
		updateStyle();
	}

	public TagStyle getTagStyle() {
		return tagStyle;
	}

	public void setTagStyle(TagStyle tagStyle) {
		this.tagStyle = tagStyle;
		updateStyle();
	}

	/**
	 * Replaces the click listener set before, if any.
	 */
	public void setOnClickEventListener(EventListener<Event> eventListener) {
		// Removing the previous listener first keeps one click from calling two listeners.
		if (onClickEventListener != null) {
			removeEventListener(Events.ON_CLICK, onClickEventListener);
		}
		onClickEventListener = eventListener;
		if (eventListener != null) {
			addEventListener(Events.ON_CLICK, eventListener);
		}
	}

	private void updateStyle() {
		// E.g. REMOVE and global give "visual-tag visual-tag-remove visual-tag-global".
		tagLabel.setSclass("visual-tag visual-tag-" + tagStyle.name().toLowerCase() + (global ? " visual-tag-global" : ""));
		removeImage.setVisible(TagStyle.REMOVE.equals(tagStyle));
	}
}
