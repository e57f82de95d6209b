package com.ixleria.sqlinventorymanager.ui.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdminViewModelTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void initListsThresholdsByMetricAndInstanceDownHasNoLevels() {
		AdminViewModel model = new AdminViewModel();
		model.init();
		List<AlertThreshold> thresholds = model.getAlertThresholds();
		assertFalse(thresholds.isEmpty());
		for (int i = 1; i < thresholds.size(); i++) {
			assertTrue(thresholds.get(i - 1).getMetric().compareTo(thresholds.get(i).getMetric()) <= 0);
		}
		AlertThreshold down = thresholds.stream().filter(t -> t.getMetric() == AlertMetrics.INSTANCE_DOWN).findFirst().get();
		assertEquals("Availability", down.getType());
		assertEquals(-1.0, down.getCritical(), 0);
		assertEquals(-1.0, down.getWarning(), 0);
	}

	@Test
	public void toggleAlertsSwitchesTheMetric() throws Exception {
		AlertMetrics metric = AlertMetrics.get(8);
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		boolean enabled = client.getAlertMetaData(metric, false).get(0).isEnabled();
		new AdminViewModel().toggleAlerts(metric.getValue(), !enabled);
		assertEquals(!enabled, client.getAlertMetaData(metric, false).get(0).isEnabled());
	}
}
