/*
 * Sets up the dashboard page once ZK has composed it: it passes the server IP to client script,
 * opens the database details dialog when the session carries a database id, drops the graphs on IE
 * before 9, and offers the welcome wizard. The wizard check runs now and again on each event in
 * the application-scope refresh queue, with the static flag stopping repeat dialogs.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import com.ixleria.sqlinventorymanager.common.HostName;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Window;

/**
 * 
 *         Main class of the dashboard view
 */
public class DashboardComposer extends SelectorComposer<Div> {

	static final long serialVersionUID = 1L;
	@Wire
	protected Hlayout dashboardGraphsLayout;

	/**
	 * Shared by every composer in the JVM, so a wizard opened from one dashboard blocks the others
	 * until a new dashboard resets it in doAfterCompose.
	 */
	public static boolean allredyHighlighted = false;
	public boolean localFlag = true;
	@Wire
	private Div hostNameIdentifier;


	@Override
	public void doAfterCompose(Div comp) throws Exception {
		super.doAfterCompose(comp);

		String ipAddress = HostName.getIPAddress();
		Clients.evalJavaScript("oCommonService.setHostName('" + ipAddress + "')");

		// check if should open the database details dialog
		if (SessionUtil.getSessionVariable("databaseId") != null) {
			// The session value must be an Integer, or this cast throws.
			Integer databaseId = (Integer) SessionUtil.getSessionVariable("databaseId");
			// open database details dialog
			System.out.println(databaseId);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("databaseId", databaseId);
			Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null,
					map);
			window.doHighlighted();
			// remove value from session in order to prevent opening the dialog the
			// next time the user will refresh
			SessionUtil.setSessionVariable("databaseId", null);
		}

		// A freshly built composer still has localFlag true here, so each page load clears the
		// shared flag and may show the wizard again.
		if (localFlag) {
			allredyHighlighted = false;
		}

		// hide the graphs for IE below version 9
		Double ieVersion = Executions.getCurrent().getBrowser("ie");
		if (ieVersion != null && ieVersion < 9.0) {
			dashboardGraphsLayout.detach();
		}

		EventQueue<Event> q = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION,
				true);
		if (q != null) {
			q.subscribe(new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {
					showWelcome();
				}

			});
		}
		showWelcome();

	}

	public void showWelcome() {
		// Refresh events reach this too; once the wizard is open, the flag stops further copies
		// until the next reset.
		if (!DashboardInstanceFacade.areInstancesRegistered() && !allredyHighlighted) {
			final Window window = (Window) Executions.createComponents("dialogs/welcomeWizardDialog.zul", null, null);
			window.doHighlighted();
			allredyHighlighted = true;
			localFlag = false;
		}
	}
}
