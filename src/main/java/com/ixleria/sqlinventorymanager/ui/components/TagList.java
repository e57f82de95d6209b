/*
 * A macro component that renders tags as VisualTag children of tagListDiv, or a message label when
 * there is nothing to show. The constructor composes the ZUL and starts in the "no tags" state.
 * setTagsObjects rebuilds the children, and the current style and click listener are applied to
 * each new tag. The style and listener setters also update tags that already exist, so setters and
 * data can be given in any order. Showing the message always hides the div, and a successful
 * rebuild hides the message.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlMacroComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

public class TagList extends HtmlMacroComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Tags collection.
	 * Use SQLelementsWeightedTag to be able to display Global tags differently.
	 */
	private List<SQLelementsWeightedTag> tags = new ArrayList<SQLelementsWeightedTag>();
	
	public List<SQLelementsWeightedTag> getTags() {
		return tags;
	}

	public void setTagsObjects(List<SQLelementsWeightedTag> tagObjects) {
		this.tags = tagObjects;

		updateTagList();
	}

	private VisualTag.TagStyle tagStyle = VisualTag.TagStyle.NEUTRAL;

	public VisualTag.TagStyle getTagStyle() {
		return this.tagStyle;
	}

	public void setTagStyle(VisualTag.TagStyle tagStyle) {
		this.tagStyle = tagStyle;
		// The cast holds because updateTagList appends only VisualTag children to this div.
		for (Component tagComponent : tagListDiv.getChildren()) {
			VisualTag visualTag = (VisualTag) tagComponent;
			visualTag.setTagStyle(tagStyle);
		}
	}

	@Wire
	protected Div tagListDiv;

	@Wire
	protected Label errorLabel;

	private EventListener<Event> tagOnClickEventListener;

	public EventListener<Event> getTagOnClickEventListener() {
		return tagOnClickEventListener;
	}

	public void setTagOnClickEventListener(
			EventListener<Event> eventListener) {
		this.tagOnClickEventListener = eventListener;
		
		for (Component tagComponent : tagListDiv.getChildren()) {
			 VisualTag visualTag = (VisualTag) tagComponent;
			 // A null listener leaves the listeners already on the children in place.
			 if (tagOnClickEventListener != null) {
				 visualTag.setOnClickEventListener(this.tagOnClickEventListener);
			 }
		}
	}
	
	
	public TagList() {
		this.setMacroURI("components/tagList.zul");

		compose();

		// compose() must run first so the wired div and label exist; the message stays until tags
		// are set.
		handleError("Labels.no-tags-found");
	}
	
	private void updateTagList(){
		try {
			// Old children are removed first so repeated calls replace the list instead of
			// appending to it.
			tagListDiv.getChildren().clear();

			if (!tags.isEmpty()) {
				
				for (SQLelementsWeightedTag tag : tags) {
					VisualTag visualTag = new VisualTag(tag.getName());
					visualTag.setGlobal(tag.isGlobal());
					visualTag.setSclass("padding-tb-4 padding-r-20");

					visualTag.setTagStyle(this.tagStyle);

					if (tagOnClickEventListener != null) {
						visualTag.setOnClickEventListener(tagOnClickEventListener);
					}
					
					visualTag.setTooltiptext(tag.getName());
					tagListDiv.appendChild(visualTag);
				}

				tagListDiv.setVisible(true);
				errorLabel.setVisible(false);
			} else {
				handleError("Labels.no-tags-found");
			}
		} catch (Exception x) {
			// Any failure, including a null tag list, ends here; tags appended before the failure
			// stay, but the div is hidden.
			handleError("Messages.error-occurred-loading-tags");
		}
	}
	
	private void handleError(String i18NMessageKey) {
		errorLabel.setValue(ELFunctions.getMessage(i18NMessageKey));
		tagListDiv.setVisible(false);
		errorLabel.setVisible(true);
	}

}
