/*
 * Checks that isValidServerPort accepts exactly 1 to 65535, testing both bounds, the values just
 * outside them, and a negative number.
 */
package com.ixleria.sqlinventorymanager.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InventoryManagerEmailHelperTest {

	@Test
	public void portMustBeBetweenOneAnd65535() {
		assertFalse(InventoryManagerEmailHelper.isValidServerPort(0));
		assertTrue(InventoryManagerEmailHelper.isValidServerPort(1));
		assertTrue(InventoryManagerEmailHelper.isValidServerPort(65535));
		assertFalse(InventoryManagerEmailHelper.isValidServerPort(65536));
		assertFalse(InventoryManagerEmailHelper.isValidServerPort(-25));
	}
}
