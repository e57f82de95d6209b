/*
 * Checks that GetResource resolves paths from the class path root, returning a value for a
 * properties file that exists and null for a missing icon.
 */
package com.ixleria.sqlinventorymanager.helpers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GetResourceTest {

	@Test
	public void resourcesComeFromTheClassPathRoot() {
		assertNotNull(GetResource.getResource("web/sqlinventorymanager/InventoryManagerCoreConfiguration.properties"));
		assertNull(GetResource.getResource("web/sqlinventorymanager/no-such-icon.png"));
	}
}
