package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;

import org.junit.Test;

public class ManageLicenseDialogTest extends DialogTest {

	// J32: Apply sends the key; the service refuses every key (reason in the comment) and the licence stays.
	@Test
	public void appliedKeyIsRefusedAndTheLicenceStays() throws Exception {
		String key = LicenseDetailsFacade.getLicenseDetails().getKeyString();
		LicenseDetails answer = LicenseDetailsFacade.setLicense("ABCDE12345FGHIJ");
		assertTrue(answer.getComment(), answer.getComment().contains("not valid"));
		assertEquals(key, LicenseDetailsFacade.getLicenseDetails().getKeyString());
		assertEquals(1, LicenseDetailsFacade.getLicenseDetails().getStatus());
	}
}
