/*
 * Opens the Database Users and Principals dialog and fills its tab panel with three tabs: Logins,
 * Roles and Schema. Each tab loads its own zul page. On compose it copies database_name,
 * instance_name and dns from the dialog's creation argument into session variables, and the three
 * tab composers read them from there. It then builds the tab models and hooks the close button so
 * that it detaches this window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.ButtonActionController;
import com.ixleria.ccl.TabPanel;
import com.ixleria.ccl.TabPanelModel;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Window;

/**
 * The view model for Database Users and Principals dialog.
 *
 */
public class DatabaseUsersAndPrincipalsDialog extends SelectorComposer<Window> {
	private static final long serialVersionUID = 1L;

	@Wire
	private TabPanel tabPanel;

	@Wire
	private ButtonActionController ixleriaToolBox;

	public static final String ZUL_URL = "dialogs/databaseUsersAndPrincipalsDialog.zul";

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// The dialog must be opened with a HashMap argument. Keys that are absent leave the
		// earlier session value in place, so the tabs then see the previous dialog's names.
		HashMap<String, Object> map = (HashMap<String, Object>) Executions.getCurrent().getArg();
		if(map.containsKey("database_name")) {
			SessionUtil.setSessionVariable("database_name", map.get("database_name"));
		}
		if(map.containsKey("instance_name")) {
			SessionUtil.setSessionVariable("instance_name", map.get("instance_name"));
		}
		if(map.containsKey("dns")) {
			SessionUtil.setSessionVariable("dns", map.get("dns"));
		}
		applynavbar();		
	}

	private void applynavbar() {
		List<TabPanelModel> models = new ArrayList<TabPanelModel>();
		// Tab order here is the order shown, and each model pairs a tab title with the zul page
		// loaded into it.
		models.add(new TabPanelModel("Logins", "dialogs/databaseLogins.zul"));
		models.add(new TabPanelModel("Roles", "dialogs/databaseRoles.zul"));
		models.add(new TabPanelModel("Schema", "dialogs/databaseSchema.zul"));
		tabPanel.setTabPanelModel(models);
		// closeBtn is looked up by id across the whole desktop, not only inside this window.
		WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "closeBtn")
				.addEventListener("onClick", onClickCloseButton());
	}

	/**
	 * Returns a new listener on each call. It detaches the window this composer is attached to.
	 */
	private EventListener<Event> onClickCloseButton() {

		return new EventListener<Event>() {

			@Override
			public void onEvent(Event arg0) throws Exception {
				((Window) getSelf()).detach();
			}
		};
	}
}
