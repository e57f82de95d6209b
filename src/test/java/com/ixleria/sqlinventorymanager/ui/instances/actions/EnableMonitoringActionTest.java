/*
 * Checks that EnableMonitoringAction turns monitoring back on for an instance whose monitoring was
 * switched off through the facade, reading the enabled flag from the "managed" view before and
 * after.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnableMonitoringActionTest {

	@BeforeClass
	public static void startService() {
		// Runs once before any test of the class; JUnit requires a @BeforeClass method to be
		// static.
		ServiceStandIn.start();
	}

	// disable (the call the confirmed disable action makes), then enable through the action
	@Test
	public void disabledInstanceIsEnabledAgain() throws Exception {
		int id = OwnInstances.register("monitoring");
		SQLelementsInstanceFacade.enableOrDisableInstances(Collections.singletonList(id), false);
		// Guards the precondition: if the instance were still enabled here, the final assertion
		// would pass even when the action did nothing.
		assertFalse(OwnInstances.inView("managed", id).isEnabled());
		new EnableMonitoringAction().performAction(Collections.singletonList(OwnInstances.inView("managed", id)));
		assertTrue(OwnInstances.inView("managed", id).isEnabled());
	}
}
