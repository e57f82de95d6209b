// Stand-in for the outside framework class com.ixleria.ccl.TabPanel (not served).
package com.ixleria.ccl;

import java.util.List;

import org.zkoss.zul.Include;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Tabpanels;
import org.zkoss.zul.Tabs;

/**
 * A tabbox built from models: each tab's panel includes the model's zul page.
 */
public class TabPanel extends Tabbox {

	private static final long serialVersionUID = 1L;

	public void setTabPanelModel(List<TabPanelModel> models) {
		getChildren().clear();
		Tabs tabs = new Tabs();
		Tabpanels panels = new Tabpanels();
		appendChild(tabs);
		appendChild(panels);
		for (TabPanelModel model : models) {
			tabs.appendChild(new Tab(model.getTitle()));
			Tabpanel panel = new Tabpanel();
			panel.appendChild(new Include(model.getZulUrl()));
			panels.appendChild(panel);
		}
	}
}
