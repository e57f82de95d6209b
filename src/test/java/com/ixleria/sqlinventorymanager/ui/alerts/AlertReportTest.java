/*
 * Builds an AlertReport from the active alerts and checks three things: the row count and content,
 * the exact column order, and that Jasper can lay the report out. ReportAccess reaches the
 * protected columns and the print by reflection.
 */
package com.ixleria.sqlinventorymanager.ui.alerts;

import static com.ixleria.sqlinventorymanager.ui.ReportAccess.columns;
import static com.ixleria.sqlinventorymanager.ui.ReportAccess.print;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AlertReportTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the export lists each loaded alert with its instance, first and last seen.
	@Test
	public void exportListsEachAlert() throws Exception {
		List<Alert> alerts = new SQLInventoryManagerRestClient().getActiveAlerts(0, InstanceType.ALL);
		// The title, subtitle and name are fixed labels; the rows come only from
		// setDataMapForAlerts.
		AlertReport report = new AlertReport("Historical Alerts", "Jan 01 2024 00:00 To Jan 02 2024 00:00", "Historical Alerts");
		report.setDataMapForAlerts(alerts);
		assertEquals(alerts.size(), report.getData().size());
		// List.copyOf keeps the key set's iteration order, so this checks the columns come in
		// exactly this order.
		assertEquals(List.of("INSTANCE_NAME", "FIRST_SEEN", "LAST_SEEN"), List.copyOf(columns(report).keySet()));
		assertEquals(alerts.get(0).getInstanceName(), report.getData().get(0).get("INSTANCE_NAME"));
		assertEquals(alerts.get(0).getUtcStarted(), report.getData().get(0).get("FIRST_SEEN"));
		// A non-empty page list shows the JasperPrint was filled from the rows without the
		// download step.
		assertFalse(print(report).getPages().isEmpty());
	}
}
