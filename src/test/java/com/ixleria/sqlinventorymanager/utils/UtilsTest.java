/*
 * Checks small helpers in Utils: the lists of owners and locations, reading one URL parameter from
 * a map of multi-valued parameters, and JSON output.
 */
package com.ixleria.sqlinventorymanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class UtilsTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void ownersAndLocationsOfManagedInstancesWithoutBlanks() {
		List<String> owners = Utils.getAllOwners();
		List<String> locations = Utils.getAllLocation();
		assertTrue(owners.contains("Finance IT"));
		assertTrue(locations.contains("Dallas DC"));
		// Blank entries must be dropped from both lists.
		assertTrue(owners.stream().noneMatch(String::isEmpty));
		assertTrue(locations.stream().noneMatch(String::isEmpty));
	}

	@Test
	public void urlParameterIsTheFirstValue() {
		Map<String, String[]> parameters = Map.of("applicationName", new String[] { "GP(SQLPROD01)", "other" });
		// Only the first value of a multi-valued parameter is returned.
		assertEquals("GP(SQLPROD01)", Utils.getUrlParameter(parameters, "applicationName"));
		// A name missing from the map gives null rather than an error.
		assertNull(Utils.getUrlParameter(parameters, "id"));
		// A one-entry map is written compactly, with no spaces.
		assertEquals("{\"a\":1}", Utils.objectToJson(Map.of("a", 1)));
	}
}
