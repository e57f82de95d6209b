package com.ixleria.sqlinventorymanager.ui.components.filtering;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Filter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.A;

/**
 * A selected filter shown as "Type: value" with a remove mark; a click reaches the listener with
 * this component as the event target.
 */
public class VisualFilter extends A {
	private static final long serialVersionUID = 1L;

	private final Filter filter;
	private EventListener<Event> onClickEventListener;

	public VisualFilter(Filter filter) {
		this.filter = filter;
		String value = filter.getViewValue();
		String text = ELFunctions.getLabel(filter.getType().getI18nKey()) + ": "
				+ ((value == null || value.isEmpty()) ? ELFunctions.getLabel("Labels.not-specified") : value);
		setLabel(text);
		setTooltiptext(text);
		setImage(ELFunctions.getImageURLWithoutSize("x-gray-10x10"));
		// Reverse places the image after the text, so the remove mark follows it.
		setDir("reverse");
		setSclass("item-list-spacing padding-lr-4");
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Replaces the click listener set before, if any.
	 */
	public void setOnClickEventListener(EventListener<Event> eventListener) {
		if (onClickEventListener != null) {
			removeEventListener(Events.ON_CLICK, onClickEventListener);
		}
		onClickEventListener = eventListener;
		if (eventListener != null) {
			addEventListener(Events.ON_CLICK, eventListener);
		}
	}

	/**
	 * The VisualFilter the event's target is (or lies in), or null.
	 */
	public static VisualFilter getVisualFilterFromEvent(Event event) {
		Component component = event.getTarget();
		// Walks up from the target, so a click on an inner node still finds its filter; null when
		// no VisualFilter is above it.
		while (component != null && !(component instanceof VisualFilter)) {
			component = component.getParent();
		}
		return (VisualFilter) component;
	}
}
