package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AddEditApplicationDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J26: an application is added and given an alias; the check behind the dialog's "already tracked" message
	// finds it by name and by alias on that instance only.
	@Test
	public void applicationIsAddedAndAliasedAndFoundByNameOrAlias() throws Exception {
		int instance = DialogData.newInstance("TESTDLG-APP\\A");
		int other = DialogData.newInstance("TESTDLG-APP\\B");
		ApplicationFacade.addApplication(new Application("testdlg-crm", instance));
		Application added = ApplicationFacade.getApplications(instance, false).get(0);
		added.setAlias("TESTDLG CRM");
		ApplicationFacade.updateApplication(added);

		List<Application> byAlias = ApplicationFacade.checkIfApplicationExist("TESTDLG CRM", instance);
		assertEquals(1, byAlias.size());
		assertEquals("testdlg-crm", byAlias.get(0).getName());
		assertEquals("TESTDLG CRM", byAlias.get(0).getAlias());
		assertEquals(1, ApplicationFacade.checkIfApplicationExist("testdlg-crm", instance).size());
		assertTrue(ApplicationFacade.checkIfApplicationExist("testdlg-crm", other).isEmpty());
		assertTrue(ApplicationFacade.checkIfApplicationExist("testdlg-other", instance).isEmpty());
	}
}
