/*
 * Checks adding, aliasing and looking up applications on instances that the test registers through
 * newInstance, so that no other application is listed on them.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;

import org.junit.Test;

public class AddEditApplicationDialogTest extends DialogTest {

	// an application is added and aliased; the "already tracked" check finds it by name or alias on its instance only.
	@Test
	public void applicationIsAddedAndAliasedAndFoundByNameOrAlias() throws Exception {
		int instance = newInstance("TESTDLG-APP\\A");
		ApplicationFacade.addApplication(new Application("testdlg-crm", instance));
		// Index 0 is the new application, because the fresh instance has no other application.
		Application added = ApplicationFacade.getApplications(instance, false).get(0);
		added.setAlias("TESTDLG CRM");
		ApplicationFacade.updateApplication(added);
		// The lookup must match either the alias or the name and return the whole record.
		assertEquals("testdlg-crm", ApplicationFacade.checkIfApplicationExist("TESTDLG CRM", instance).get(0).getName());
		assertEquals("TESTDLG CRM", ApplicationFacade.checkIfApplicationExist("testdlg-crm", instance).get(0).getAlias());
		// The same name on another fresh instance must find nothing, so the lookup is per
		// instance.
		assertTrue(ApplicationFacade.checkIfApplicationExist("testdlg-crm", newInstance("TESTDLG-APP\\B")).isEmpty());
	}
}
