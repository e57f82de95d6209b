/*
 * Checks the decommissioned-database grid and the two ways a database leaves it. The
 * decommissioned helper takes a fresh copy from DatabaseListComposerTest.newDatabase and
 * decommissions it. The tests then either recommission it through the REST client, which puts it
 * back in the active grid, or remove it, which takes it out of both grids.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabaseFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DecommissionedDatabaseListComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static int decommissioned(String name) throws Exception {
		int id = DatabaseListComposerTest.newDatabase(name);
		DatabaseFacade.setDatabaseDecomissioned(Collections.singletonList(id), true);
		return id;
	}

	@Test
	public void gridListsTheInstancesDecommissionedDatabases() throws Exception {
		// Seed instance 4 is expected to already hold a decommissioned database named
		// "LegacyOrders".
		assertTrue(InstanceDetailsDatabaseFacade.getInstanceDecommissionedDatabases(4).stream().anyMatch(d -> "LegacyOrders".equals(d.getName())));
	}

	@Test
	public void recommissionWithTheIdAsText() throws Exception {
		int id = decommissioned("testadmin_recommission");
		Map<String, Object> item = new HashMap<>();
		// The Id is sent as text, so the service must accept a string id next to the boolean flag.
		item.put("Id", String.valueOf(id));
		item.put("IsDecommissioned", false);
		new SQLInventoryManagerRestClient().setDatabaseDecomissioned(Collections.singletonList(item));
		assertEquals(null, DatabaseListComposerTest.find(InstanceDetailsDatabaseFacade.getInstanceDecommissionedDatabases(5), id));
		assertTrue(DatabaseListComposerTest.find(InstanceDetailsDatabaseFacade.getInstanceDetailsDatabases(5), id) != null);
	}

	@Test
	public void removedDatabaseIsGoneFromBothGrids() throws Exception {
		int id = decommissioned("testadmin_remove");
		// Removal takes an array of ids; the database must then be absent from both the
		// decommissioned list and the active grid of instance 5.
		new SQLInventoryManagerRestClient().removeDatabase(new Integer[] { id });
		assertEquals(null, DatabaseListComposerTest.find(InstanceDetailsDatabaseFacade.getInstanceDecommissionedDatabases(5), id));
		assertEquals(null, DatabaseListComposerTest.find(InstanceDetailsDatabaseFacade.getInstanceDetailsDatabases(5), id));
	}
}
