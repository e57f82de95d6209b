/*
 * Covers the instance facade calls behind the instance details page: reading an overview, listing
 * registered instances in switcher order, refreshing, enabling and disabling, decommissioning and
 * removal. Each test that changes data first makes its own instance with newInstance. That method
 * copies a seed row directly into the in-memory estate of the service started before the class, so
 * the seed rows other tests read stay as they are. ApplicationsComposerTest also uses newInstance.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.service.Estate;
import stubs.service.ServiceStub;

public class InstanceDetailsComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/** A managed instance of this test's own, copied from seed instance 5 with its tags. */
	@SuppressWarnings("unchecked")
	static int newInstance(String name) {
		// start() is called here to reach the running service and its estate.
		Estate estate = ServiceStandIn.start().estate;
		// The estate's lock is held across the copy, the insert and the tag update, so code that
		// synchronizes on the same estate sees them as one step.
		synchronized (estate) {
			// Converting through the JSON mapper yields a separate map, so the puts below leave
			// seed instance 5 unchanged.
			Map<String, Object> row = ServiceStub.JSON.convertValue(estate.byId("instances", 5), new TypeReference<LinkedHashMap<String, Object>>() {
			});
			row.put("SQLServerName", name);
			// The copy is forced to be enabled and not decommissioned, so it counts as registered
			// whatever state the seed row is in.
			row.put("IsEnabled", true);
			row.put("Decommissioned", false);
			// The id is read back from the inserted row because the estate assigns it.
			int id = ((Number) estate.insert("instances", row).get("Id")).intValue();
			// Every tag that lists instance 5 also gets the new id, so the copy carries the same
			// tags as instance 5.
			estate.where("tags", t -> ((List<Object>) t.get("InstanceIds")).contains(5)).forEach(t -> ((List<Object>) t.get("InstanceIds")).add(id));
			return id;
		}
	}

	private static boolean registered(int id) throws InstanceException {
		return SQLelementsInstanceFacade.getRegisteredInstances().stream().anyMatch(i -> i.getId() == id);
	}

	@Test
	public void pageShowsTheInstanceAndASortedSwitcherOfManagedInstances() throws Exception {
		InstanceOverview overview = InstanceOverviewFacade.getInstanceOverview(1);
		assertEquals("SQLPROD01", overview.getInstance().getSqlServerName());
		assertEquals(InstanceStatus.CONNECTED, overview.getInstance().getStatus());

		List<SQLelementsInstance> list = SQLelementsInstanceFacade.getRegisteredInstances();
		// The list is sorted with the facade's own comparator, and the result must match a plain
		// case-insensitive sort of the names.
		Collections.sort(list, SQLelementsInstanceFacade.SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR);
		List<String> names = new ArrayList<>();
		list.forEach(i -> names.add(i.getSqlServerName()));
		List<String> sorted = new ArrayList<>(names);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, names);
		assertTrue(names.contains("SQLPROD01"));
		// Seed rows that are unregistered or decommissioned must not appear in the switcher.
		assertFalse("not registered", names.contains("SQLPROD01\\REPORTING"));
		assertFalse("decommissioned", names.contains("SQLVM02\\ARCHIVE"));
	}

	@Test
	public void refreshRunsTheCollectionJobForTheInstance() throws Exception {
		int id = newInstance("TESTADMIN\\REFRESH");
		SQLelementsInstanceFacade.refreshInstanceInformation(Collections.singletonList(id));
		// The refresh is checked by its effect: the discovery log gains a message that names the
		// new instance.
		List<Map<String, Object>> logs = ServiceStandIn.start().estate.table("discoverylogs");
		assertTrue(logs.stream().anyMatch(l -> "Collected the configuration of TESTADMIN\\REFRESH".equals(l.get("Message"))));
	}

	@Test
	public void disablingSendsTheFlippedFlag() throws Exception {
		int id = newInstance("TESTADMIN\\DISABLE");
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(id);
		assertTrue(instance.isEnabled());
		instance.setEnabled(false);
		SQLelementsInstanceFacade.enableOrDisableInstance(instance);
		assertFalse(SQLelementsInstanceFacade.getSqlElementsInstance(id).isEnabled());
		assertEquals(InstanceStatus.DISABLED, InstanceOverviewFacade.getInstanceOverview(id).getInstance().getStatus());
	}

	@Test
	public void decommissionAndRecommission() throws Exception {
		int id = newInstance("TESTADMIN\\DECOMMISSION");
		// Decommissioning must set the flag and a date and drop the instance from the registered
		// list, and recommissioning must put it back.
		SQLelementsInstanceFacade.setInstancesDecomissioned(new ArrayList<>(Collections.singletonList(id)), true);
		InstanceOverview overview = InstanceOverviewFacade.getInstanceOverview(id);
		assertTrue(overview.getDecommissioned());
		assertTrue(overview.getDecommissionedDate() != null);
		assertFalse(registered(id));

		SQLelementsInstanceFacade.setInstancesDecomissioned(new ArrayList<>(Collections.singletonList(id)), false);
		assertFalse(InstanceOverviewFacade.getInstanceOverview(id).getDecommissioned());
		assertTrue(registered(id));
	}

	@Test
	public void removeTakesTheInstanceOutAndAnUnknownIdFails() throws Exception {
		int id = newInstance("TESTADMIN\\REMOVE");
		SQLelementsInstanceFacade.removeInstance(id);
		assertFalse(registered(id));
		// Removing the same id a second time must throw InstanceException; if the call returns,
		// fail ends the test.
		try {
			SQLelementsInstanceFacade.removeInstance(id);
			fail("a removed instance cannot be removed again");
		} catch (InstanceException expected) {
		}
	}
}
