/*
 * Checks that RemoveDiscoveredInstanceAction moves an instance out of the "discovered" view into
 * the "ignored" view.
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

public class RemoveDiscoveredInstanceActionTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// ignoring a discovered instance moves it to the ignored tab
	@Test
	public void ignoredDiscoveredInstanceMovesToIgnored() throws Exception {
		int id = OwnInstances.register("ignore");
		// Removing and then restoring the freshly registered instance leaves it in the discovered
		// view, which the action needs as input.
		SQLelementsInstanceFacade.removeSqlInstances(Collections.singletonList(id));
		SQLelementsInstanceFacade.restoreSqlInstances(Collections.singletonList(id));
		new RemoveDiscoveredInstanceAction().performAction(Collections.singletonList(OwnInstances.inView("discovered", id)));
		// Both views are checked, so the instance must have left discovered and also arrived in
		// ignored, not simply vanished.
		assertNull(OwnInstances.inView("discovered", id));
		assertNotNull(OwnInstances.inView("ignored", id));
	}
}
