package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class UnhideApplicationDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J27: OK unhides the selected hidden applications; they are listed as visible again.
	@Test
	public void selectedHiddenApplicationsBecomeVisible() throws Exception {
		int instance = DialogData.newInstance("TESTDLG-UNHIDE\\A");
		ApplicationFacade.addApplication(new Application("testdlg-hidden1", instance));
		ApplicationFacade.addApplication(new Application("testdlg-hidden2", instance));
		for (Application application : ApplicationFacade.getApplications(instance, false)) {
			ApplicationFacade.hideApplication(application);
		}
		List<Application> hidden = ApplicationFacade.getApplications(instance, true);
		assertEquals(2, hidden.size());
		ApplicationFacade.unhideApplications(hidden.subList(0, 1));
		List<Application> visible = ApplicationFacade.getApplications(instance, false);
		assertEquals(1, visible.size());
		assertEquals(hidden.get(0).getName(), visible.get(0).getName());
		assertTrue(visible.get(0).isVisible());
		assertEquals(1, ApplicationFacade.getApplications(instance, true).size());
	}
}
