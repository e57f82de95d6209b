package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.server.web.ELFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

/**
 * Tag names (sorted by name) as Labels sized by weight: sclass "tag-cloud-weight-1" (lightest) to
 * "tag-cloud-weight-5" (heaviest). A click on a tag reaches the listener with the tag's Label as
 * the event target. No tags show the "no tags" message.
 */
public class TagCloud extends Div {
	private static final long serialVersionUID = 1L;

	private static final int WEIGHT_LEVELS = 5;

	private EventListener<Event> tagOnClickEventListener;
	private final List<Label> tagLabels = new ArrayList<Label>();

	public TagCloud() {
		setSclass("tag-cloud");
		// An empty map makes a new cloud show the "no tags" message.
		setTags(Collections.<String, Integer>emptyMap());
	}

	public void setTags(Map<String, Integer> tags) {
		getChildren().clear();
		tagLabels.clear();
		if (tags.isEmpty()) {
			Label emptyLabel = new Label(ELFunctions.getMessage("Labels.no-tags-found"));
			emptyLabel.setSclass("tag-cloud-empty");
			appendChild(emptyLabel);
			return;
		}

		// The empty case returned above, so min and max always have values here.
		int min = Collections.min(tags.values());
		int max = Collections.max(tags.values());
		// The TreeMap copy orders the tags by name; the map passed in is not changed.
		for (Map.Entry<String, Integer> tag : new TreeMap<String, Integer>(tags).entrySet()) {
			// Integer division rounds down: with min 2 and max 10, counts 2, 6 and 10 give levels
			// 1, 3 and 5. When all counts are equal, every tag is level 1.
			int level = (max == min) ? 1 : 1 + (tag.getValue() - min) * (WEIGHT_LEVELS - 1) / (max - min);
			Label tagLabel = new Label(tag.getKey());
			tagLabel.setSclass("tag-cloud-tag tag-cloud-weight-" + level);
			tagLabel.setTooltiptext(tag.getKey() + " (" + tag.getValue() + ")");
			// A listener set before setTags is attached to the new labels too.
			if (tagOnClickEventListener != null) {
				tagLabel.addEventListener(Events.ON_CLICK, tagOnClickEventListener);
			}
			tagLabels.add(tagLabel);
			appendChild(tagLabel);
		}
	}

	/**
	 * Replaces the click listener of the tags shown now and of those set later.
	 */
	public void setTagOnClickEventListener(EventListener<Event> eventListener) {
		for (Label tagLabel : tagLabels) {
			// The old listener is removed from each label first, so a click never reaches both the
			// old and the new one.
			if (tagOnClickEventListener != null) {
				tagLabel.removeEventListener(Events.ON_CLICK, tagOnClickEventListener);
			}
			if (eventListener != null) {
				tagLabel.addEventListener(Events.ON_CLICK, eventListener);
			}
		}
		tagOnClickEventListener = eventListener;
	}
}
