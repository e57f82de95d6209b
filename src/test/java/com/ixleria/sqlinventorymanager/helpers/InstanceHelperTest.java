/*
 * Pins InstanceHelper's display strings and sort keys by instance status. Measured statuses format
 * their values, while a disabled status or an absent value gives the localised not-applicable
 * label. Sort keys put known values first, then unknown ones, then disabled instances.
 */
package com.ixleria.sqlinventorymanager.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.common.Utility;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class InstanceHelperTest {

	/**
	 * Read through the message lookup, so the test follows whatever label the current locale
	 * gives.
	 */
	private static final String NA = Utility.getMessage("Labels.n-a");

	@Test
	public void measuredStatusesShowValuesOthersNotApplicable() {
		assertEquals(NA, InstanceHelper.getResponseTimeString(InstanceStatus.DISABLED, 5L));
		assertEquals(NA, InstanceHelper.getResponseTimeString(InstanceStatus.CONNECTED, null));
		// The expected text uses grouped formatting in the default locale; in English, 12345
		// becomes 12,345.
		assertEquals(String.format("%,d", 12345), InstanceHelper.getDatabaseCountOrSizeString(InstanceStatus.SLOW, 12345));
		assertEquals(NA, InstanceHelper.getDatabaseCountOrSizeString(InstanceStatus.DISABLED, 12345));
		// Sizes keep one decimal, so in English 1234.56 becomes 1,234.6.
		assertEquals(String.format("%,.1f", 1234.56f), InstanceHelper.getDatabaseSizeString(InstanceStatus.CONNECTED, 1234.56f));
		assertEquals(NA, InstanceHelper.getClusteredString(InstanceStatus.DISABLED, true));
		// A zero and blank text both count as no value.
		assertEquals(NA, InstanceHelper.getFormattedInstancePropertyString(0));
		assertEquals(NA, InstanceHelper.getFormattedInstancePropertyString(" "));
		assertEquals("A, B", InstanceHelper.getDiscoveryMethodsString(Arrays.asList("A", "B"), Locale.ENGLISH));
	}

	@Test
	public void sortValuesPutUnknownThenDisabledLast() {
		long up = InstanceHelper.getSortValue(5L, InstanceStatus.CONNECTED);
		long unknown = InstanceHelper.getSortValue((Long) null, InstanceStatus.CONNECTED);
		long disabled = InstanceHelper.getSortValue(5L, InstanceStatus.DISABLED);
		assertEquals(5L, up);
		assertTrue(up < unknown && unknown < disabled);
		// For the same value, NOT_REGISTERED ranks before DISABLED.
		assertTrue(InstanceHelper.getSortValue(Integer.valueOf(7), InstanceStatus.NOT_REGISTERED) < InstanceHelper.getSortValue(Integer.valueOf(7), InstanceStatus.DISABLED));
		// Boolean keys are comparable, and true sorts before false.
		assertTrue(InstanceHelper.getSortValue(true, InstanceStatus.CONNECTED).compareTo(InstanceHelper.getSortValue(false, InstanceStatus.CONNECTED)) < 0);
		// A disabled instance's boolean key is the fixed text ZZZZZ.
		assertEquals("ZZZZZ", InstanceHelper.getSortValue(true, InstanceStatus.DISABLED));
		// A missing version sorts after a real one.
		assertTrue(InstanceHelper.getVersionSortValue(null).compareTo(InstanceHelper.getVersionSortValue("16.0.1000.6")) > 0);
	}
}
