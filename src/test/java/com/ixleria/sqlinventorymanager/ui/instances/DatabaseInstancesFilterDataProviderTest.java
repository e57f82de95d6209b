/*
 * Checks that the version and edition filters from DatabaseInstancesFilterDataProvider agree with
 * the managed instances list. Each managed instance that has a version must find its display
 * version under its raw version, and its edition among the edition filters. Every filter offered
 * must start unticked and carry the expected type, and this provider lists no BI service types.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseInstancesFilterDataProviderTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/** Filter value to view value; every filter unticked and of the given type. */
	private static Map<String, String> values(List<Filter> filters, FilterTypes type) {
		Map<String, String> values = new HashMap<>();
		for (Filter filter : filters) {
			assertEquals(type, filter.getType());
			assertFalse(filter.isSelected());
			// If two filters share a value, the later one's view value replaces the earlier one in
			// the map.
			values.put(filter.getValue(), filter.getViewValue());
		}
		return values;
	}

	// the sidebar's version and edition lists offer what the managed instances run
	@Test
	public void versionAndEditionFiltersListTheInstances() throws Exception {
		DatabaseInstancesFilterDataProvider provider = new DatabaseInstancesFilterDataProvider();
		Map<String, String> minorVersions = values(provider.getMinorVersions(), FilterTypes.VERSIONS);
		Map<String, String> editions = values(provider.getEditions(), FilterTypes.EDITIONS);
		assertFalse(values(provider.getMajorVersions(), FilterTypes.MAJOR_VERSIONS).isEmpty());
		boolean checked = false;
		// Page size 9999 on page 1 returns the managed list as a single page when it holds fewer
		// rows than that.
		for (InstanceViewInstance row : InstanceViewFacade.getInstanceViewInstancesSencha("managed", 9999, 1, "", "", null)) {
			// Rows without a version are skipped. The checked flag makes sure at least one row was
			// compared, so an empty or versionless list cannot pass.
			if (row.getSqlVersion() != null) {
				checked = true;
				assertEquals(row.getDispSqlVersion(), minorVersions.get(row.getSqlVersion()));
				assertTrue(editions.containsKey(row.getSqlEdition()));
			}
		}
		assertTrue(checked);
		assertTrue(provider.getBiServiceTypes().isEmpty());
	}
}
