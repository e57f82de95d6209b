/*
 * Tests the alert administration model: init() loads the thresholds, toggleAlerts flips a metric's
 * enabled flag, and EditAlertDialog saves a threshold's levels. The edit test uses the save helper
 * for each step. The helper loads the slow-instance threshold as the model lists it, optionally
 * sets its three levels, saves and reloads. Each save is then checked on the list as the model
 * sees it afterwards.
 */
package com.ixleria.sqlinventorymanager.ui.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditAlertDialog;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.Window;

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
		// Each adjacent pair is compared, which checks the whole list is in non-decreasing metric
		// order.
		for (int i = 1; i < thresholds.size(); i++) {
			assertTrue(thresholds.get(i - 1).getMetric().compareTo(thresholds.get(i).getMetric()) <= 0);
		}
		AlertThreshold down = thresholds.stream().filter(t -> t.getMetric() == AlertMetrics.INSTANCE_DOWN).findFirst().get();
		assertEquals("Availability", down.getType());
		// Instance-down has no levels, shown as -1 for both critical and warning; the zero delta
		// demands an exact match.
		assertEquals(-1.0, down.getCritical(), 0);
		assertEquals(-1.0, down.getWarning(), 0);
	}

	@Test
	public void toggleAlertsSwitchesTheMetric() throws Exception {
		AlertMetrics metric = AlertMetrics.get(8);
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		// The current flag is read first and its opposite is sent, so the test passes whichever
		// state the data starts in.
		boolean enabled = client.getAlertMetaData(metric, false).get(0).isEnabled();
		new AdminViewModel().toggleAlerts(metric.getValue(), !enabled);
		assertEquals(!enabled, client.getAlertMetaData(metric, false).get(0).isEnabled());
	}

	// a listed threshold saves unchanged and with rising levels; levels out of order are not saved
	@Test
	public void editThresholdSavesOnlyRisingLevels() throws Exception {
		AdminViewModel model = new AdminViewModel();
		model.init();
		AlertMetaData slow = new SQLInventoryManagerRestClient().getAlertMetaData(AlertMetrics.INSTANCE_SLOW, true).get(0);
		// The three saves depend on each other in order. The first saves with no new levels and
		// keeps the stored informational value of 1000. The second sends 10/2500/6000, which
		// rises, so critical reads 6000. The third sends 3000/2500/6000, where informational
		// exceeds warning, so that save is refused and informational stays at 10 from the previous
		// save.
		assertEquals(1000.0, save(model, slow, null).getInformational(), 0);
		assertEquals(6000.0, save(model, slow, new double[] {10, 2500, 6000}).getCritical(), 0);
		assertEquals(10.0, save(model, slow, new double[] {3000, 2500, 6000}).getInformational(), 0);
	}

	/** Opens the slow-instance threshold as listed, sets the levels if given, saves; returns it as listed again. */
	private static AlertThreshold save(AdminViewModel model, AlertMetaData metaData, double[] levels) throws Exception {
		EditAlertDialog dialog = new EditAlertDialog();
		// The dialog starts from the threshold as the model currently lists it, together with the
		// metadata the test fetched once.
		dialog.init(slowThreshold(model), metaData);
		if (levels != null) {
			dialog.getThreshold().setInformational(levels[0]);
			dialog.getThreshold().setWarning(levels[1]);
			dialog.getThreshold().setCritical(levels[2]);
		}
		// After saving, the model is re-initialised, so the returned threshold reflects what the
		// service stored rather than the dialog's copy.
		dialog.save(new Window());
		model.init();
		return slowThreshold(model);
	}

	private static AlertThreshold slowThreshold(AdminViewModel model) {
		// get() throws if the slow-instance threshold is missing, which fails the calling test.
		return model.getAlertThresholds().stream().filter(t -> t.getMetric() == AlertMetrics.INSTANCE_SLOW).findFirst().get();
	}
}
