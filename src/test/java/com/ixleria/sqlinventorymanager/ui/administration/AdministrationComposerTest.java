/*
 * Checks that ApplicationInfoServiceFacade.getInstallLocation() returns the InstallLocation of the
 * first row in the service's serviceinfo table.
 */
package com.ixleria.sqlinventorymanager.ui.administration;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.ApplicationInfoServiceFacade;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdministrationComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void reportingSummaryGetsTheServiceInstallLocation() throws Exception {
		// The expected value is read straight from the service's data, so the test holds for
		// whatever path is stored there.
		Object stored = ServiceStandIn.start().estate.table("serviceinfo").get(0).get("InstallLocation");
		assertEquals(stored, ApplicationInfoServiceFacade.getInstallLocation());
	}
}
