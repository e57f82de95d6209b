package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetailsFacade;

import org.junit.Test;

public class EditLicenseInfoAbstractDialogTest extends DialogTest {

	// J33: the single dialog saves factor, SA and comment of one instance; the multiple one re-reads each
	// instance and overwrites only the comment.
	@Test
	public void licenceDetailsAreSavedForOneAndForSeveralInstances() throws Exception {
		int first = newInstance("TESTDLG-LIC\\A");
		int second = newInstance("TESTDLG-LIC\\B");
		LicenseInfoDetails single = LicenseInfoDetailsFacade.getLicenseInfoDetails(first);
		single.setCoreFactor(0.75);
		single.setFullyLicensedSA(true);
		LicenseInfoDetailsFacade.updateLicenseInfoDetails(single);
		for (int id : new int[] {first, second}) {
			LicenseInfoDetails current = LicenseInfoDetailsFacade.getLicenseInfoDetails(id);
			current.setComment("bulk");
			LicenseInfoDetailsFacade.updateLicenseInfoDetails(current);
		}
		LicenseInfoDetails a = LicenseInfoDetailsFacade.getLicenseInfoDetails(first);
		assertEquals(0.75, a.getCoreFactor(), 0);
		assertTrue(a.getFullyLicensedSA());
		assertEquals("bulk", a.getComment());
		assertEquals("bulk", LicenseInfoDetailsFacade.getLicenseInfoDetails(second).getComment());
		assertFalse(LicenseInfoDetailsFacade.getLicenseInfoDetails(second).getFullyLicensedSA());
	}
}
