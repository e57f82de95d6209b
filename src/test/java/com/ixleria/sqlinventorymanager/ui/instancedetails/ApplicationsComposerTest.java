/*
 * Checks the application lists of an instance. The composer's two constants choose the visible or
 * hidden list from ApplicationFacade, and hiding an application moves it from one list to the
 * other. The hiding test works on its own instance made by
 * InstanceDetailsComposerTest.newInstance, so the seed instance 1 read by the other test is left
 * unchanged.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ApplicationsComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/**
	 * Matches on the exact name, with the given name as the receiver, so an application whose name
	 * is null simply does not match.
	 */
	private static boolean has(List<Application> applications, String name) {
		return applications.stream().anyMatch(a -> name.equals(a.getName()));
	}

	@Test
	public void visibleAndHiddenApplicationsAreListedApart() throws Exception {
		List<Application> visible = ApplicationFacade.getApplications(1, ApplicationsComposer.SHOW_NOT_HIDDEN_APPLICATIONS);
		List<Application> hidden = ApplicationFacade.getApplications(1, ApplicationsComposer.SHOW_HIDDEN_APPLICATIONS);
		assertTrue(visible.stream().noneMatch(Application::isHidden));
		assertTrue(hidden.stream().allMatch(Application::isHidden));
		// Seed instance 1 holds this provider as hidden, so it must appear only in the hidden
		// list.
		assertTrue(has(hidden, ".Net SqlClient Data Provider"));
		assertFalse(has(visible, ".Net SqlClient Data Provider"));
	}

	@Test
	public void hiddenApplicationMovesToTheHiddenList() throws Exception {
		int id = InstanceDetailsComposerTest.newInstance("TESTADMIN\\APPS");
		ApplicationFacade.addApplication(new Application("testadmin-app", id));
		// The row is re-read from the facade rather than built locally, so hideApplication gets
		// the application as the service returns it.
		Application row = ApplicationFacade.getApplications(id, false).get(0);
		ApplicationFacade.hideApplication(row);
		assertFalse(has(ApplicationFacade.getApplications(id, false), "testadmin-app"));
		assertTrue(has(ApplicationFacade.getApplications(id, true), "testadmin-app"));
	}
}
