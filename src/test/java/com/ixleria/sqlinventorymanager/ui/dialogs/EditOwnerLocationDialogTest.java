/*
 * Checks the bulk owner and location update. SQLelementsInstanceFacade.updateSqlInstances takes an
 * owner and a location, and a null in either one leaves that property as it was. An alias written
 * straight into the estate data shows that other properties also survive.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;

import org.junit.Test;

public class EditOwnerLocationDialogTest extends DialogTest {

	// the owner dialog sends only the owner (location null, alias left out), the location dialog only the location.
	@Test
	public void ownerAndLocationAreSetApart() throws Exception {
		int first = newInstance("TESTDLG-OWNER\\A");
		int second = newInstance("TESTDLG-OWNER\\B");
		synchronized (estate()) {
			// The alias is written directly into the estate row under its lock, since the update
			// calls tested here never set it.
			estate().byId("instances", first).put("Alias", "TESTDLG-ALIAS");
		}
		SQLelementsInstanceFacade.updateSqlInstances(Arrays.asList(first, second), "bulk-owner", null);
		// This call sends only a location and covers only the second instance, so the first
		// instance keeps the location it was created with.
		SQLelementsInstanceFacade.updateSqlInstances(Arrays.asList(second), null, "bulk-location");
		SQLelementsInstance a = SQLelementsInstanceFacade.getSqlElementsInstance(first);
		SQLelementsInstance b = SQLelementsInstanceFacade.getSqlElementsInstance(second);
		assertEquals("bulk-owner", a.getOwner());
		// testdlg-location is the location newInstance gave the first instance, and it is
		// unchanged after the owner-only call.
		assertEquals("testdlg-location", a.getLocation());
		assertEquals("TESTDLG-ALIAS", a.getAlias());
		assertEquals("bulk-owner", b.getOwner());
		assertEquals("bulk-location", b.getLocation());
		assertTrue(SQLelementsInstanceFacade.getAllLocations().contains("bulk-location"));
	}
}
