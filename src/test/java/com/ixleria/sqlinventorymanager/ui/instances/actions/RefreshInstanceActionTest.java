/*
 * Checks that RefreshInstanceAction runs one configuration collection per selected instance,
 * reading the outcome from the discover log.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class RefreshInstanceActionTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// one collection job runs per selected instance, in selection order
	@Test
	public void refreshRunsACollectionJobPerInstance() throws Exception {
		// Each register call creates a new instance, and inView returns its managed-view row,
		// which is the input the action takes.
		InstanceViewInstance first = OwnInstances.inView("managed", OwnInstances.register("refresh"));
		InstanceViewInstance second = OwnInstances.inView("managed", OwnInstances.register("refresh"));
		new RefreshInstanceAction().performAction(Arrays.asList(first, second));
		// The log comes back newest first, so second, refreshed last, is at index 0 and first is
		// at index 1; that order proves the jobs ran in selection order.
		List<Map<String, Object>> logs = DiscoverLogFacade.getDiscoverLogs("0", "2", null, null).getDiscoverLogs();
		assertEquals("Collected the configuration of " + second.getName(), logs.get(0).get("Message"));
		assertEquals("Collected the configuration of " + first.getName(), logs.get(1).get("Message"));
	}
}
