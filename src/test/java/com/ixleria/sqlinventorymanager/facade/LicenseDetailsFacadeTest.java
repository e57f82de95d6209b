package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

	// J41: the manage licence dialog's key is refused and the licence stays expired
	@Test
	public void aNewLicenceKeyIsRefused() throws Exception {
		LicenseDetails answer = LicenseDetailsFacade.setLicense("AAAA-BBBB-CCCC-DDDD");
		assertEquals(1, answer.getStatus());
		assertTrue(answer.getComment().contains("not valid"));
		assertEquals(1, LicenseDetailsFacade.getLicenseDetails().getStatus());
	}
}
