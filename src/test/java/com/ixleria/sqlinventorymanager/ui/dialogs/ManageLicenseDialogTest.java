package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;

import org.junit.BeforeClass;
import org.junit.Test;

public class ManageLicenseDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J32: Apply sends the key; the service refuses every key, so the licence stays as it was.
	@Test
	public void appliedKeyIsRefusedAndTheLicenceStays() throws Exception {
		LicenseDetails before = LicenseDetailsFacade.getLicenseDetails();
		LicenseDetails answer = LicenseDetailsFacade.setLicense("ABCDE12345FGHIJ");
		assertTrue(answer.getComment(), answer.getComment().contains("not valid"));
		assertEquals(before.getKeyString(), answer.getKeyString());
		LicenseDetails after = LicenseDetailsFacade.getLicenseDetails();
		assertEquals(before.getKeyString(), after.getKeyString());
		assertEquals(1, after.getStatus());
	}
}
