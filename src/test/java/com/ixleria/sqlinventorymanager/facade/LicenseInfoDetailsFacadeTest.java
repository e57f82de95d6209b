/*
 * Round-trips an instance's licence details through LicenseInfoDetailsFacade. The dialog's object
 * is fetched, edited and saved, then read again to confirm that the core factor, comment and SA
 * flag were kept.
 */
package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;

import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseInfoDetailsFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the licence dialog saves the edited core factor, comment and SA flag
	@Test
	public void editedLicenceInfoIsSaved() throws Exception {
		int id = OwnInstances.register("licence");
		LicenseInfoDetails details = LicenseInfoDetailsFacade.getLicenseInfoDetails(id);
		assertEquals(id, details.getInstanceId());
		details.setCoreFactor(0.75);
		details.setComment("covered by the 2024 agreement");
		details.setFullyLicensedSA(true);
		LicenseInfoDetailsFacade.updateLicenseInfoDetails(details);
		// A fresh read, rather than the edited object, shows that the values went through the
		// service.
		LicenseInfoDetails saved = LicenseInfoDetailsFacade.getLicenseInfoDetails(id);
		// The core factor is a double, so it is compared within a tolerance of 0.0001.
		assertEquals(0.75, saved.getCoreFactor(), 0.0001);
		assertEquals("covered by the 2024 agreement", saved.getComment());
		assertTrue(saved.getFullyLicensedSA());
	}
}
