package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class InstanceViewFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the managed tab pages through the rows of its filter, each row carrying the total
	@Test
	public void managedTabPagesThroughFilteredInstances() throws Exception {
		String owner = OwnInstances.uniqueName("pagingowner");
		int first = OwnInstances.register("paging", owner, null);
		int second = OwnInstances.register("paging", owner, null);
		AggregatedFilter filter = new AggregatedFilter();
		filter.getFilterOwners().add(owner);
		// Here the page size comes before the page number, the reverse of BiServicesFacade. Size 1
		// on pages 1 and 2 should yield one of the two rows each.
		List<InstanceViewInstance> page1 = InstanceViewFacade.getInstanceViewInstancesSencha("managed", 1, 1, "", "", filter);
		List<InstanceViewInstance> page2 = InstanceViewFacade.getInstanceViewInstancesSencha("managed", 1, 2, "", "", filter);
		assertEquals(1, page1.size());
		assertEquals(1, page2.size());
		// The total counts both filtered rows even though the page holds only one.
		assertEquals(Integer.valueOf(2), page1.get(0).getTotal());
		// Compared as sets, since the test does not fix which row lands on which page.
		assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(Arrays.asList(page1.get(0).getId(), page2.get(0).getId())));
	}

	// the host tabs read each row's host from the server details
	@Test
	public void hostTabsFindTheHostOfEachRow() throws Exception {
		// Each host tab is checked in turn; the key is the assertion message, so a failure names
		// the tab.
		for (String key : new String[] {"managedphysicalhost", "physicallicenseinfo", "licenseinfo"}) {
			boolean hosted = false;
			// Page size 9999 on page 1 fetches the whole tab.
			for (InstanceViewInstance row : InstanceViewFacade.getInstanceViewInstancesSencha(key, 9999, 1, "", "", null)) {
				// Rows with no host id, or with an id of zero or less, are skipped.
				if (row.getHostId() != null && row.getHostId() > 0) {
					hosted = true;
					ComputerDetails details = ComputerDetailsFacade.getComputerDetails(row.getHostId());
					assertEquals(key, row.getHostName(), details.getComputer().getName());
				}
			}
			// At least one row per tab must have a host, so the loop cannot pass without checking
			// anything.
			assertTrue(key, hosted);
		}
	}

	// the advanced filter sent by the page (JSON read as the composer reads it) selects the rows
	@Test
	public void advancedFilterKeepsOnlyMatchingRows() throws Exception {
		String owner = OwnInstances.uniqueName("advancedowner");
		int id = OwnInstances.register("advanced", owner, "Advanced Site");
		// The JSON mirrors what the page sends: a view name and a list of field, operator and
		// value conditions.
		String json = "{\"view_name\":\"managed\",\"filter\":[{\"field\":\"Owner\",\"operator\":\"equals\",\"value\":\"" + owner + "\"}]}";
		AdvancedFilter advancedFilter = new ObjectMapper().readValue(json, AdvancedFilter.class);
		List<InstanceViewInstance> rows = InstanceViewFacade.getAdvancedFilteredSencha("managed", 20, 1, "", "", advancedFilter);
		// Only the single instance registered under this unique owner should match.
		assertEquals(1, rows.size());
		assertEquals(Integer.valueOf(id), rows.get(0).getId());
	}
}
