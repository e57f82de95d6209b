/*
 * Checks that the dashboard's home list is non-empty and that, matched by name, it holds only
 * registered instances. It also checks that the facade reports instances as registered, the
 * condition under which the welcome wizard stays closed.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class DashboardComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the welcome wizard stays closed while the home list holds the registered instances.
	@Test
	public void theHomeListHoldsRegisteredInstancesSoNoWelcomeWizard() throws Exception {
		List<DashboardInstance> home = DashboardInstanceFacade.getDashboardInstancesHome();
		assertFalse(home.isEmpty());
		// Registered names go into a set so each home instance is a membership check; the instance
		// name is passed as the assertion message, so a failure names the first unregistered one.
		Set<String> registered = SQLelementsInstanceFacade.getRegisteredInstances().stream()
				.map(SQLelementsInstance::getSqlServerName).collect(Collectors.toSet());
		for (DashboardInstance instance : home) {
			assertTrue(instance.getName(), registered.contains(instance.getName()));
		}
		assertTrue(DashboardInstanceFacade.areInstancesRegistered());
	}
}
