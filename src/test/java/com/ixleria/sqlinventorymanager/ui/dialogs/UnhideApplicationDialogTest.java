/*
 * Runs the facade calls behind the unhide dialog on a fresh instance: two applications are added,
 * every visible one is hidden, and then only the first hidden one is unhidden.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;

import java.util.List;

import org.junit.Test;

public class UnhideApplicationDialogTest extends DialogTest {

	// OK unhides the selected hidden applications only.
	@Test
	public void selectedHiddenApplicationsBecomeVisible() throws Exception {
		int instance = newInstance("TESTDLG-UNHIDE\\A");
		ApplicationFacade.addApplication(new Application("testdlg-hidden1", instance));
		ApplicationFacade.addApplication(new Application("testdlg-hidden2", instance));
		// getApplications with false returns the visible list and with true the hidden list, as
		// the assertions below read them.
		for (Application application : ApplicationFacade.getApplications(instance, false)) {
			ApplicationFacade.hideApplication(application);
		}
		List<Application> hidden = ApplicationFacade.getApplications(instance, true);
		// subList(0, 1) passes only the first hidden application, so the other stays hidden and
		// each list ends with one entry.
		ApplicationFacade.unhideApplications(hidden.subList(0, 1));
		assertEquals(hidden.get(0).getName(), ApplicationFacade.getApplications(instance, false).get(0).getName());
		assertEquals(1, ApplicationFacade.getApplications(instance, false).size());
		assertEquals(1, ApplicationFacade.getApplications(instance, true).size());
	}
}
