/*
 * Checks that MoveToDiscoveredAction takes an instance from the "ignored" view back into the
 * "discovered" view.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class MoveToDiscoveredActionTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// an ignored instance is moved back to the discovered tab
	@Test
	public void ignoredInstanceMovesBackToDiscovered() throws Exception {
		int id = OwnInstances.register("rediscover");
		// Removing the registered instance puts it in the ignored view, which gives the action an
		// ignored row to work on.
		SQLelementsInstanceFacade.removeSqlInstances(Collections.singletonList(id));
		new MoveToDiscoveredAction().performAction(Collections.singletonList(OwnInstances.inView("ignored", id)));
		// Both views are checked, so a copy left behind in the ignored view would fail the test.
		assertNull(OwnInstances.inView("ignored", id));
		assertNotNull(OwnInstances.inView("discovered", id));
	}
}
