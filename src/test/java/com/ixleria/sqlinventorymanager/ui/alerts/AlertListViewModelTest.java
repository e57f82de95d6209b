/*
 * Tests the data and display rules of the alert list: the active alerts of one instance id, the
 * historical alerts within a date range, and the model's comparators and severity styles. Data
 * comes from the REST client. The comparators are public statics on AlertListViewModel and are
 * applied to a copy of the active alerts.
 */
package com.ixleria.sqlinventorymanager.ui.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AlertListViewModelTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the active alerts of one instance are that instance's uncleared alerts.
	@Test
	public void activeAlertsAreThoseOfTheInstance() throws Exception {
		// Instance id 4 is asked for with every instance type; each returned alert must name that
		// one instance and be uncleared.
		List<Alert> alerts = new SQLInventoryManagerRestClient().getActiveAlerts(4, InstanceType.ALL);
		assertFalse(alerts.isEmpty());
		alerts.forEach(a -> assertTrue(a.getInstanceName().equals("SQLVM02\\LEGACY") && !a.isCleared()));
	}

	// the historical view lists the alerts seen within the chosen range, newest first.
	@Test
	public void historicalAlertsAreThoseSeenInTheRange() throws Exception {
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		Date now = new Date();
		// The product is computed as a long: 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week. The
		// range end is set a minute past now so that alerts updated during the test still fall
		// inside.
		Date weekAgo = new Date(now.getTime() - 7L * 24 * 3600 * 1000);
		List<Alert> week = client.getHistoricalAlerts(weekAgo, new Date(now.getTime() + 60000));
		assertFalse(week.isEmpty());
		for (int i = 0; i < week.size(); i++) {
			// One second of slack is allowed before the start of the range.
			assertFalse(week.get(i).getUtcUpdated().before(new Date(weekAgo.getTime() - 1000)));
			// Each alert after the first must not have started after the one before it, which
			// means the list is newest first.
			assertTrue(i == 0 || !week.get(i).getUtcStarted().after(week.get(i - 1).getUtcStarted()));
		}
		// The range 0 to 86,400,000 ms covers the first day after the epoch and must hold no
		// alerts.
		assertTrue(client.getHistoricalAlerts(new Date(0), new Date(86400000L)).isEmpty());
	}

	// the list's sort orders and severity colours.
	@Test
	public void sortOrdersAndSeverityColours() throws Exception {
		// The result is copied into an ArrayList so the in-place sorts below work on the test's
		// own list.
		List<Alert> alerts = new ArrayList<>(new SQLInventoryManagerRestClient().getActiveAlerts(0, InstanceType.ALL));
		alerts.sort(AlertListViewModel.ALERT_FIRSTSEEN_DATE_STRING_COMPARATOR_DESC);
		for (int i = 1; i < alerts.size(); i++) {
			assertFalse(alerts.get(i).getUtcStarted().after(alerts.get(i - 1).getUtcStarted()));
		}
		alerts.sort(AlertListViewModel.INSTANCE_NAME_COMPARATOR_ASC);
		for (int i = 1; i < alerts.size(); i++) {
			assertTrue(alerts.get(i - 1).getInstanceName().compareTo(alerts.get(i).getInstanceName()) <= 0);
		}
		AlertListViewModel model = new AlertListViewModel();
		// After the name sort, the first alert serves only to carry a severity; the style strings
		// are compared exactly.
		Alert alert = alerts.get(0);
		alert.setSeverity(Alert.Severity.CRITICAL);
		assertEquals("background-color: #bf1e2d", model.getSevertityLevel(alert));
		alert.setSeverity(Alert.Severity.WARNING);
		assertEquals("background-color: #FFEB40", model.getSevertityLevel(alert));
	}
}
