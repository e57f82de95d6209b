/*
 * Builds an export report from the managed instances of one freshly named owner and checks its
 * rows and subtitle. The rows come from the same paged query the grid uses, each wrapped as a
 * ListInstance. performAction receives them with a view, the active filters and a count label.
 * makeInstanceViewReport is called only afterwards to build the report from what performAction was
 * given.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.ui.ReportAccess;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceViewReport;
import com.ixleria.sqlinventorymanager.ui.instances.ManagedInstancesView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExportReportActionTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the export holds a row per listed instance and names the filters the tab supports
	@Test
	public void reportHasARowPerListedInstance() throws Exception {
		// A unique owner makes the filter match only the two instances registered here, so the row
		// count stays exactly 2 however many other instances the service holds.
		String owner = OwnInstances.uniqueName("exportowner");
		OwnInstances.register("export", owner, "Export Site");
		OwnInstances.register("export", owner, "Export Site");
		AggregatedFilter filter = new AggregatedFilter();
		filter.getFilterOwners().add(owner);
		List<ListInstance> listInstances = new ArrayList<>();
		// A page size of 20 at page 1 is enough to return both registered instances in one call.
		for (InstanceViewInstance row : InstanceViewFacade.getInstanceViewInstancesSencha("managed", 20, 1, "", "", filter)) {
			listInstances.add(new ListInstance(row, null));
		}
		ExportReportAction action = new ExportReportAction();
		action.performAction(listInstances, new ManagedInstancesView("grid", 1, "", "", "filters", "label"),
				Arrays.asList(new Filter(FilterTypes.OWNERS, owner, true), new Filter(FilterTypes.BI_SERVICES, "SSRS-ONLY", true)), "2 instances");
		InstanceViewReport report = action.makeInstanceViewReport();
		assertEquals(2, report.getData().size());
		for (int i = 0; i < 2; i++) {
			LinkedHashMap<String, Object> row = report.getData().get(i);
			// Rows keep the order of listInstances, so row i is compared with the instance at
			// index i.
			assertEquals(listInstances.get(i).getName(), row.get("INSTANCE_DASHBOARD_SQL_SERVER"));
			assertEquals(owner, row.get("OWNER"));
			assertEquals("Export Site", row.get("LOCATION"));
		}
		String subTitle = ReportAccess.subTitle(report);
		// The subtitle must start with the count label and name the owner filter, while the BI
		// services filter value must not appear in it.
		assertTrue(subTitle.startsWith("2 instances") && subTitle.contains(owner) && !subTitle.contains("SSRS-ONLY"));
		// Printing the report must produce at least one page.
		assertFalse(ReportAccess.print(report).getPages().isEmpty());
	}
}
