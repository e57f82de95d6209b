// Stand-in for the outside framework class com.ixleria.ccl.IxleriaStandardContainer (not served).
package com.ixleria.ccl;

import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Caption;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

/**
 * A titled container whose caption (which shows the window's title) has a maximize button (fires
 * onMaximize) and a remove button (fires onRemoveWidget). onAfterSize is ZK's own.
 */
public class IxleriaStandardContainer extends Window {

	private static final long serialVersionUID = 1L;

	public IxleriaStandardContainer() {
		setBorder("normal");
		Caption caption = new Caption();
		caption.appendChild(captionButton("z-icon-expand", "Maximize", "onMaximize"));
		caption.appendChild(captionButton("z-icon-times", "Remove", "onRemoveWidget"));
		appendChild(caption);
	}

	private Toolbarbutton captionButton(String icon, String tooltip, final String eventName) {
		Toolbarbutton button = new Toolbarbutton();
		button.setIconSclass(icon);
		button.setTooltiptext(tooltip);
		button.addEventListener(Events.ON_CLICK, event -> Events.postEvent(eventName, this, null));
		return button;
	}
}
