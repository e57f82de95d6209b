package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetailsFacade;

import org.junit.BeforeClass;
import org.junit.Test;

public class EditLicenseInfoAbstractDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J33: the single dialog saves the core factor, SA flag and comment of one instance; the multiple dialog
	// re-reads each instance and overwrites only the comment (and SA when it was toggled).
	@Test
	public void licenceDetailsAreSavedForOneAndForSeveralInstances() throws Exception {
		int first = DialogData.newInstance("TESTDLG-LIC\\A");
		int second = DialogData.newInstance("TESTDLG-LIC\\B");
		LicenseInfoDetails single = LicenseInfoDetailsFacade.getLicenseInfoDetails(first);
		single.setCoreFactor(0.75);
		single.setFullyLicensedSA(true);
		single.setComment("single");
		LicenseInfoDetailsFacade.updateLicenseInfoDetails(single);
		LicenseInfoDetails saved = LicenseInfoDetailsFacade.getLicenseInfoDetails(first);
		assertEquals(0.75, saved.getCoreFactor(), 0);
		assertTrue(saved.getFullyLicensedSA());
		assertEquals("single", saved.getComment());

		for (int id : new int[] {first, second}) {
			LicenseInfoDetails current = LicenseInfoDetailsFacade.getLicenseInfoDetails(id);
			current.setComment("bulk");
			LicenseInfoDetailsFacade.updateLicenseInfoDetails(current);
		}
		LicenseInfoDetails a = LicenseInfoDetailsFacade.getLicenseInfoDetails(first);
		LicenseInfoDetails b = LicenseInfoDetailsFacade.getLicenseInfoDetails(second);
		assertEquals("bulk", a.getComment());
		assertEquals("bulk", b.getComment());
		assertEquals(0.75, a.getCoreFactor(), 0);
		assertTrue(a.getFullyLicensedSA());
		assertFalse(b.getFullyLicensedSA());
	}
}
