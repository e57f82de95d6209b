/*
 * Tests both exports of DashboardRecommendationReport, built from recommendations loaded through
 * the facade. The summary export has one row per action item and the total count in its subtitle.
 * The detailed export has a row per item followed by that item's recommendations. ReportAccess
 * reads the protected columns, subtitle and JasperPrint.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import static com.ixleria.sqlinventorymanager.ui.ReportAccess.columns;
import static com.ixleria.sqlinventorymanager.ui.ReportAccess.print;
import static com.ixleria.sqlinventorymanager.ui.ReportAccess.subTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseActionItemsListComposer.ActionItem;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseAlertsListComposer;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DashboardRecommendationReportTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the summary export has one row per recommendation row and the total in its subtitle.
	@Test
	public void summaryExportHasOneRowPerRecommendation() throws Exception {
		// Summary recommendations are turned into action items with
		// generateActionItemsFromRecommendations, the same conversion the detailed test uses.
		List<ActionItem<SQLRecommendation>> items = BaseAlertsListComposer.generateActionItemsFromRecommendations(
				SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.SUMMARY));
		DashboardRecommendationReport report = new DashboardRecommendationReport("Health checks", "All instances", "recommendations");
		report.setDataForSummary(items);
		assertEquals(items.size(), report.getData().size());
		assertEquals(List.of("LEVEL", "DESCRIPTION"), List.copyOf(columns(report).keySet()));
		assertEquals(items.get(0).getTitle(), report.getData().get(0).get("DESCRIPTION"));
		// The total is the sum of each item's object count; counts 3 and 2 give 5. The expected
		// subtitle is the given subtitle, then the two characters backslash and n, then the
		// formatted total.
		int total = items.stream().mapToInt(i -> i.getObjectCount().intValue()).sum();
		assertEquals("All instances\\n" + report.getFormattedTotalMessage(total), subTitle(report));
		assertFalse(print(report).getPages().isEmpty());
	}

	// the detailed export lists each row's recommendations under it.
	@Test
	public void detailedExportListsTheRecommendationsUnderEachRow() throws Exception {
		List<ActionItem<SQLRecommendation>> items = BaseAlertsListComposer.generateActionItemsFromRecommendations(
				SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL));
		DashboardRecommendationReport report = new DashboardRecommendationReport("Health checks", "All instances", "recommendations");
		// Only the first item is passed, so the rows are that item's row followed by its details.
		// The details are fetched again for the metric of that item's first object so the test
		// knows how many to expect.
		report.setDataForDetailedReport(items.subList(0, 1));
		List<SQLRecommendation> details = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL, items.get(0).getObjects().get(0).getMetric());
		List<LinkedHashMap<String, Object>> rows = report.getData();
		assertEquals(1 + details.size(), rows.size());
		assertEquals(DashboardRecommendationReport.getMessageFromSQLRecommendation(details.get(0)), rows.get(1).get("DESCRIPTION"));
		// Detail rows carry a description but no LEVEL key, unlike the item row above them.
		assertFalse(rows.get(1).containsKey("LEVEL"));
		assertFalse(print(report).getPages().isEmpty());
	}
}
