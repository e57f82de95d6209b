/*
 * Checks the dashboard instance facades against a service started once for the class. The paging
 * and sorting tests read the home list and compare it with a sorted page and with a status-sorted
 * copy. The gear-menu test registers its own instances through the private register helper, then
 * drives refresh, disable, enable, decommission and remove, reading each result back through the
 * facades. The homeNames helper is the view that the paging, decommission and removal checks
 * compare against.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class InstanceListComposerTest {

	@BeforeClass
	public static void startService() {
		// Runs once, before any test in the class, so each facade and REST call below has the
		// service to talk to.
		ServiceStandIn.start();
	}

	/**
	 * Adds one name through the bulk add path, the way the add-instance wizard does; skipping
	 * validation means no connection is attempted. The result list has one status per name, so
	 * index 0 belongs to this name. A null or empty error message counts as success; any other
	 * message fails the test and is shown as the assertion text.
	 */
	private static int register(String name) throws Exception {
		SQLelementsInstance template = new SQLelementsInstance();
		template.setSkipValidation(true);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Collections.singletonList(name));
		bulk.setSqlElementsInstance(template);
		SQLInstanceConnectionStatus status = SQLelementsInstanceFacade.addInstances(bulk).get(0);
		assertTrue(status.getErrorMsg(), status.getErrorMsg() == null || status.getErrorMsg().isEmpty());
		return status.getId();
	}

	/**
	 * Keeps the order in which the home list returns the names; the paging test sorts its own
	 * copy, so this order is never relied on.
	 */
	private static List<String> homeNames() throws Exception {
		return DashboardInstanceFacade.getDashboardInstancesHome().stream().map(DashboardInstance::getName).collect(Collectors.toList());
	}

	// the Sencha grid pages and sorts on the service; each row carries the total.
	@Test
	public void senchaGridGetsOneSortedPageWithTheTotal() throws Exception {
		List<String> all = homeNames();
		List<String> sorted = new ArrayList<>(all);
		// Matches the "name", "desc" request. For example, with names [e, D, c, B, a] the page
		// requested with 2, 2 must be [c, B], the sorted elements at index 2 and 3. This needs at
		// least four instances in the home list.
		sorted.sort(String.CASE_INSENSITIVE_ORDER.reversed());
		List<DashboardInstance> page = DashboardInstanceFacade.getDashboardInstancesSencha(2, 2, "name", "desc");
		assertEquals(sorted.subList(2, 4), page.stream().map(DashboardInstance::getName).collect(Collectors.toList()));
		// The total carried on the first row must be the full home count, not the page size of 2.
		assertEquals(all.size(), page.get(0).getTotal().intValue());
	}

	// the default status sort falls back to names within one status.
	@Test
	public void statusSortOrdersByStatusThenName() throws Exception {
		List<DashboardInstance> list = new ArrayList<>(DashboardInstanceFacade.getDashboardInstancesHome());
		list.sort(DashboardInstanceFacade.DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_ASC);
		for (int i = 1; i < list.size(); i++) {
			DashboardInstance a = list.get(i - 1), b = list.get(i);
			// Because && binds tighter than ||, each adjacent pair passes when its status sort
			// value is lower, or when the values are equal and the names are in case-insensitive
			// order.
			int status = a.getStatus().getSortValue().compareTo(b.getStatus().getSortValue());
			assertTrue(status < 0 || status == 0 && a.getName().compareToIgnoreCase(b.getName()) <= 0);
		}
	}

	// refresh, disable, enable, decommission and remove as the gear menu runs them.
	@Test
	public void gearMenuActionsChangeTheInstance() throws Exception {
		int id = register("TESTDASH-HOME\\GEAR");
		// The newest discover log row (start "0", one row) must be the collection message for this
		// instance, so the refresh has to log before it returns.
		SQLelementsInstanceFacade.refreshInstanceInformation(Collections.singletonList(id));
		assertEquals("Collected the configuration of TESTDASH-HOME\\GEAR",
				DiscoverLogFacade.getDiscoverLogs("0", "1", null, null).getDiscoverLogs().get(0).get("Message"));

		// The state is changed through the REST client and read back through the facade, and both
		// directions are checked, so a flag stuck at either value fails.
		new SQLInventoryManagerRestClient().enableOrDisableInstance(id, false);
		assertFalse(SQLelementsInstanceFacade.getSqlElementsInstance(id).isEnabled());
		new SQLInventoryManagerRestClient().enableOrDisableInstance(id, true);
		assertTrue(SQLelementsInstanceFacade.getSqlElementsInstance(id).isEnabled());

		// A decommissioned instance must drop out of the home list while staying registered.
		SQLelementsInstanceFacade.setInstancesDecomissioned(Collections.singletonList(id), true);
		assertFalse(homeNames().contains("TESTDASH-HOME\\GEAR"));

		// A second instance is used because the removal check first needs an instance that is
		// present in the home list.
		int removed = register("TESTDASH-HOME\\REMOVE");
		assertTrue(homeNames().contains("TESTDASH-HOME\\REMOVE"));
		SQLelementsInstanceFacade.removeInstance(removed);
		assertFalse(homeNames().contains("TESTDASH-HOME\\REMOVE"));
		// Removing one instance must not clear the registered state while other instances remain.
		assertTrue(DashboardInstanceFacade.areInstancesRegistered());
	}
}
