/*
 * Checks the filter lists that BiServicesFilterDataProvider offers. Service type filters carry a
 * numeric value and a readable name, and there is more than one major version. Each version
 * filter's shown text includes its raw value, and the first edition filter is of the editions
 * type.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class BiServicesFilterDataProviderTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the BI services tab's filter lists, service types shown by name
	@Test
	public void serviceFiltersAreLabelled() throws Exception {
		BiServicesFilterDataProvider provider = new BiServicesFilterDataProvider();
		Map<String, String> types = new HashMap<>();
		for (Filter filter : provider.getBiServiceTypes()) {
			assertEquals(FilterTypes.BI_SERVICES, filter.getType());
			// Maps each filter's value to its shown text, so the asserts below can look up a
			// service type by its code.
			types.put(filter.getValue(), filter.getViewValue());
		}
		assertEquals("SSRS", types.get("1"));
		assertEquals("SSIS", types.get("3"));
		assertTrue(provider.getMajorVersions().size() > 1);
		for (Filter filter : provider.getMinorVersions()) {
			assertEquals(FilterTypes.VERSIONS, filter.getType());
			// The view value must contain the raw version, so the label shown for a version still
			// includes its number.
			assertTrue(filter.getViewValue().contains(filter.getValue()));
		}
		assertEquals(FilterTypes.EDITIONS, provider.getEditions().get(0).getType());
	}
}
