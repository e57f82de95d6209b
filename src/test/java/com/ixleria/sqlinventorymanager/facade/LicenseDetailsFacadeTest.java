package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixleria.sqlinventorymanager.ServiceStandIn;

import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseDetailsFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void theServiceLicenceIsNotValid() throws Exception {
		LicenseDetails details = LicenseDetailsFacade.getLicenseDetails();
		assertNotNull(details);
		assertEquals(1, details.getStatus());
	}
}
