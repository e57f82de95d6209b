// Stand-in for the outside framework class com.ixleria.ccl.NavigationBar (not served).
package com.ixleria.ccl;

import java.util.List;

import org.zkoss.zul.A;
import org.zkoss.zul.Hlayout;

/**
 * A row of links, one per visible model; the selected one is marked.
 */
public class NavigationBar extends Hlayout {

	private static final long serialVersionUID = 1L;

	public void setNavigationModels(List<NavigationModel> models) {
		getChildren().clear();
		for (NavigationModel model : models) {
			if (!model.isVisible()) {
				continue;
			}
			A link = new A(model.getLabel());
			link.setHref(model.getUrl());
			if (model.isSelected()) {
				link.setSclass("navigation-link navigation-link-selected");
				link.setStyle("font-weight:bold");
			} else {
				link.setSclass("navigation-link");
			}
			appendChild(link);
		}
	}
}
