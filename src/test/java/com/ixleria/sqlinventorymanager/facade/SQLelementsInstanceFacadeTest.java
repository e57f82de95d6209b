/*
 * Checks SQLelementsInstanceFacade against the tabs of InstanceViewFacade. The per-view counts
 * must match the full tab lists, and updates, decommissioning and removal move the test's own
 * instances between the managed, decommissioned, ignored and licence views. The move tests read a
 * null from OwnInstances.inView as absence from that view.
 */
package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class SQLelementsInstanceFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the view combobox counts agree with the lists the tabs fetch
	@Test
	public void instanceCountsMatchTheTabLists() throws Exception {
		// Each count is compared with the size of the whole tab, fetched with page size 9999 on
		// page 1.
		SQLInstanceCounts counts = SQLelementsInstanceFacade.getSqlInstanceCounts();
		assertEquals(counts.getRegistered(), InstanceViewFacade.getInstanceViewInstancesSencha("managed", 9999, 1, "", "", null).size());
		assertEquals(counts.getDiscovered(), InstanceViewFacade.getInstanceViewInstancesSencha("discovered", 9999, 1, "", "", null).size());
		// The removed count belongs to the ignored tab.
		assertEquals(counts.getRemoved(), InstanceViewFacade.getInstanceViewInstancesSencha("ignored", 9999, 1, "", "", null).size());
		assertEquals(counts.getDecommissioned(),
				InstanceViewFacade.getInstanceViewInstancesSencha("decommissioned", 9999, 1, "", "", null).size());
	}

	// ticking "fully licensed with SA" in the list saves the flag the licence tab shows
	@Test
	public void fullyLicensedWithSAIsSaved() throws Exception {
		int id = OwnInstances.register("sa");
		// The instance is fetched first, so updateInstance receives a complete object in which
		// only the SA flag has changed.
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(id);
		instance.setFullyLicensedWithSA(true);
		SQLelementsInstanceFacade.updateInstance(instance);
		// The flag is read back through the licence tab, a different view from the one that saved
		// it.
		assertTrue(OwnInstances.inView("licenseinfo", id).getFullyLicensedSA());
	}

	// decommissioned instances leave the managed tab for the decommissioned one, and come back
	@Test
	public void decommissionAndRecommissionMoveTheInstance() throws Exception {
		int id = OwnInstances.register("decommission");
		// Passing true decommissions the listed ids; the same call with false brings them back.
		SQLelementsInstanceFacade.setInstancesDecomissioned(Collections.singletonList(id), true);
		assertNull(OwnInstances.inView("managed", id));
		assertTrue(OwnInstances.inView("decommissioned", id).getDecommissioned());
		SQLelementsInstanceFacade.setInstancesDecomissioned(Collections.singletonList(id), false);
		// Recommissioning undoes both moves: the instance leaves the decommissioned tab and
		// returns to managed.
		assertNull(OwnInstances.inView("decommissioned", id));
		assertNotNull(OwnInstances.inView("managed", id));
	}

	// a removed managed instance goes to the ignored tab
	@Test
	public void removeMovesTheInstanceToIgnored() throws Exception {
		int id = OwnInstances.register("remove");
		// Removal does not delete the instance; it can still be found in the ignored tab.
		SQLelementsInstanceFacade.removeSqlInstances(Collections.singletonList(id));
		assertNull(OwnInstances.inView("managed", id));
		assertNotNull(OwnInstances.inView("ignored", id));
	}
}
