/*
 * Opens a dialog window that copies the "instance_name" and "dns" entries from the argument map it
 * was created with into session variables. It then fills the wired tab panel with a "Logins" tab
 * and a "Roles" tab, each loading its own ZUL page. Finally it attaches a close handler to the
 * desktop's "closeBtn" component.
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
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Window;

public class InstanceUsersAndPrincipalsDialog extends SelectorComposer<Window> {

	private static final long serialVersionUID = 1L;
	
	@Wire
	private TabPanel tabPanel;

	@Wire
	private ButtonActionController ixleriaToolBox;

	public final static String ZUL_URL = "dialogs/instancePrincipalsDialog.zul";

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterCompose(Window comp) throws Exception {

		super.doAfterCompose(comp);

		// The dialog must be created with an argument map, because the map is used without a null
		// check. Any key missing from it leaves the matching session variable as it was.
		HashMap<String, Object> map = (HashMap<String, Object>) Executions.getCurrent().getArg();

		if (map.containsKey("instance_name")) {
			SessionUtil.setSessionVariable("instance_name", map.get("instance_name"));
		}

		if (map.containsKey("dns")) {
			SessionUtil.setSessionVariable("dns", map.get("dns"));
		}

		applynavbar();

	}

	private void applynavbar() {

		List<TabPanelModel> models = new ArrayList<TabPanelModel>();

		models.add(new TabPanelModel("Logins", "dialogs/instanceLogins.zul"));
		models.add(new TabPanelModel("Roles", "dialogs/instanceRoles.zul"));
		tabPanel.setTabPanelModel(models);
		
		// "closeBtn" is looked up by id across the whole desktop rather than wired. Each time a
		// dialog is composed, one more listener is added to that component.
		WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "closeBtn").addEventListener(Events.ON_CLICK, onClickCloseButton());

	}
	
	/**
	 * The returned listener detaches the window this composer is applied to, which closes the
	 * dialog.
	 */
	private EventListener<Event> onClickCloseButton(){
		return new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				((Window)getSelf()).detach();				
			}
		};
	}
}
