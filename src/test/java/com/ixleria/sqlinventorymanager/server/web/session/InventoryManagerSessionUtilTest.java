/*
 * Checks InventoryManagerSessionUtil. Saving a preference stores it through the service and in the
 * session, and reading an integer preference falls back when the stored text is zero or not a
 * number.
 */
package com.ixleria.sqlinventorymanager.server.web.session;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.UserPreferenceFacade;

import org.junit.BeforeClass;
import org.junit.Test;

public class InventoryManagerSessionUtilTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void savedPreferenceReachesTheServiceAndTheSessionCache() throws Exception {
		String key = "testadmin-grid-items-per-page-key";
		InventoryManagerSessionUtil.setCurrentUserPreference(key, "50");
		// Read back directly from UserPreferenceFacade, using the product code and 1.
		assertEquals("50", UserPreferenceFacade.getPreference(Products.SQL_INVENTORY_MANAGER.getProductCode(), 1, key));
		assertEquals(Integer.valueOf(50), InventoryManagerSessionUtil.getIntegerUserPreference(key, "20"));
	}

	@Test
	public void integerPreferenceFallsBack() {
		InventoryManagerSessionUtil.setCurrentUserData("testadmin-zero", "0");
		InventoryManagerSessionUtil.setCurrentUserData("testadmin-text", "abc");
		// A stored 0 gives 20, even though the fallback is 50.
		assertEquals(Integer.valueOf(20), InventoryManagerSessionUtil.getIntegerUserPreference("testadmin-zero", "50"));
		// Unparsable stored text gives the fallback, parsed as 50.
		assertEquals(Integer.valueOf(50), InventoryManagerSessionUtil.getIntegerUserPreference("testadmin-text", "50"));
		// With nothing stored and an unparsable fallback, the result is also 20.
		assertEquals(Integer.valueOf(20), InventoryManagerSessionUtil.getIntegerUserPreference("testadmin-text2", "x"));
	}
}
