/*
 * Builds an explorer report from a live query grouped by instance and checks that it mirrors the
 * grid. The rows come from the query facade against the service started before the class. Each row
 * is wrapped in the explorer view's inner row type and held in a ZK ListModelList, which is then
 * passed to ExplorerReport.setDataMap. ReportAccess then exposes the report's columns and printed
 * pages.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import static com.ixleria.sqlinventorymanager.ui.ReportAccess.columns;
import static com.ixleria.sqlinventorymanager.ui.ReportAccess.print;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.GroupBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.ViewBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryResult;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView.ElementsQueryResultUIWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.ListModelList;

public class ExplorerReportTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the export has a row per grid entry, named and versioned as the grid shows them.
	@Test
	public void exportHasARowPerGridEntry() throws Exception {
		// An empty filter map applies no type filters to the data-size query.
		List<SQLelementsQueryResult> rows = SQLelementsQueryFacade.getDataGroupedByWithFilterList(ViewBy.DATA_SIZE, GroupBy.INSTANCE,
				Collections.<FilterTypes, List<Object>>emptyMap(), 0, 1, 100, "", "").getQueryResultList();
		ExplorerView view = new ExplorerView();
		ListModelList<ElementsQueryResultUIWrapper> grid = new ListModelList<>();
		// The wrapper is an inner class, so each row needs an enclosing ExplorerView instance.
		rows.forEach(row -> grid.add(view.new ElementsQueryResultUIWrapper(row)));
		ExplorerReport report = new ExplorerReport("Explorer", "Data size By Instance", "explorer");
		report.setDataMap(grid, GroupBy.INSTANCE);

		assertEquals(rows.size(), report.getData().size());
		ElementsQueryResultUIWrapper erp = grid.stream().filter(w -> "SQLVM02\\ERP".equals(w.getName())).findFirst().get();
		assertEquals(16, erp.getVersionMajor());
		assertEquals(4095, erp.getVersionBuild());
		// The report row is found at the wrapper's index in the grid, which works only because
		// setDataMap keeps the grid order with one row per entry.
		Map<String, Object> row = report.getData().get(grid.indexOf(erp));
		assertEquals("SQLVM02\\ERP", row.get("name"));
		// SERVER_VERSION holds the version text, not the major 16 and build 4095 numbers checked
		// on the wrapper above.
		assertEquals("SQL Server 2022 CU10", row.get("SERVER_VERSION"));
		assertTrue(columns(report).keySet().containsAll(List.of("name", "SERVER_VERSION", "DATABASES")));
		assertFalse(print(report).getPages().isEmpty());
	}
}
