package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.AlertThresholdFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditBackUpNotCurrentAlertThresholdDialog.CriticalValues;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditBackUpNotCurrentAlertThresholdDialog.WarningValues;
import com.ixleria.sqlinventorymanager.ui.dialogs.UpdateHealthCheckRiskViewModel.Radio;
import com.ixleria.sqlinventorymanager.ui.dialogs.UpdateHealthCheckRiskViewModel.RiskTypeStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class ManageHealthChecksDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static boolean enabled(int metric) throws Exception {
		return new AlertFacade().getAllAlertMetaData().stream().filter(m -> m.getId() == metric).findFirst().get().isEnabled();
	}

	private static boolean excluded(int databaseId) throws Exception {
		return DatabaseFacade.getExcludedDatabases(AlertMetrics.DATABASE_STALE_BACKUP.getValue()).stream()
				.anyMatch(d -> d.getDatabaseId() == databaseId);
	}

	private static UpdateHealthCheckRiskViewModel riskDialog(RiskTypeStrategy strategy) throws Exception {
		Window view = new Window();
		view.setId("updateHealthCheckRiskDialog");
		for (String id : new String[] {"usePercentageTip", "flatValueTip", "excludeDriveCountLabel"}) {
			Label label = new Label();
			label.setId(id);
			view.appendChild(label);
		}
		Div riskDiv = new Div();
		riskDiv.setId("riskDiv");
		view.appendChild(riskDiv);
		UpdateHealthCheckRiskViewModel dialog = new UpdateHealthCheckRiskViewModel();
		dialog.afterCompose(view, strategy, null);
		return dialog;
	}

	// J19: disabling and enabling a health check (by its metric id) changes its state on the service; the list is by name.
	@Test
	public void healthCheckIsDisabledAndEnabledAgain() throws Exception {
		AlertFacade facade = new AlertFacade();
		int tempdb = AlertMetrics.TEMPDB_FILE_SIZE_INCONSISTENT.getValue();
		facade.setAlertDisabled(AlertMetrics.values()[tempdb]);
		assertFalse(enabled(tempdb));
		facade.setAlertEnabled(AlertMetrics.values()[tempdb]);
		assertTrue(enabled(tempdb));

		List<AlertMetaData> list = new ArrayList<>(facade.getAllAlertMetaData());
		list.add(null);
		list.sort(ManageHealthChecksDialog.ALERT_NAME_COMPARATOR);
		assertNull(list.get(0));
		for (int i = 2; i < list.size(); i++) {
			assertTrue(list.get(i - 1).getName().compareTo(list.get(i).getName()) <= 0);
		}
	}

	// J19: "backup not current" keeps the global levels and excludes a database through its own threshold row;
	// including it again deletes that row.
	@Test
	public void backupCheckExcludesAndIncludesADatabase() throws Exception {
		int instance = DialogData.newInstance("TESTDLG-BACKUP\\A");
		int database = DialogData.newDatabase(instance, "testdlg_backup");
		List<AlertThreshold> thresholds = AlertThresholdFacade.getThreshold(AlertMetrics.DATABASE_STALE_BACKUP);
		AlertThreshold global = thresholds.get(0);
		assertEquals(WarningValues.DAYS_7, WarningValues.getWarningValueByValue(global.getWarning()));
		assertEquals(CriticalValues.DAYS_14, CriticalValues.getCriticalValueByValue(global.getCritical()));
		assertNull(WarningValues.getWarningValueByValue(30));

		AlertThreshold exclusion = new AlertThreshold();
		exclusion.setWarning(1E06);
		exclusion.setCritical(1E06);
		exclusion.setDatabaseID(database);
		exclusion.setInstanceId(instance);
		exclusion.setEnabled(global.isEnabled());
		exclusion.setMetric(global.getMetric());
		exclusion.setResourceType(global.getResourceType());
		exclusion.setMetricId(global.getMetricId());
		AlertThresholdFacade.updateInsertThreshold(Arrays.asList(global, exclusion));
		AlertThresholdFacade.refreshThreshold();
		assertTrue(excluded(database));
		assertEquals(7.0, AlertThresholdFacade.getThreshold(AlertMetrics.DATABASE_STALE_BACKUP).get(0).getWarning(), 0);

		List<AlertThreshold> stored = new ArrayList<>();
		for (AlertThreshold t : AlertThresholdFacade.getThreshold(AlertMetrics.DATABASE_STALE_BACKUP)) {
			if (t.getDatabaseID() != null && t.getDatabaseID() == database && t.getInstanceId() == instance) {
				stored.add(t);
			}
		}
		AlertThresholdFacade.deleteThreshold(stored);
		assertFalse(excluded(database));
	}

	// J19: the risk dialog stores percentages only when warning < critical and flat free space only when
	// critical < warning; valid values are saved with the chosen measure.
	@Test
	public void riskLevelsAreSavedOnlyInTheRightOrder() throws Exception {
		UpdateHealthCheckRiskViewModel data = riskDialog(RiskTypeStrategy.DATABASE_RISK_DATA);
		assertEquals(80, data.getWarningPercentageValue());
		data.setWarningPercentageValue(95);
		data.setCriticalPercentageValue(90);
		data.save();
		data.onRadioCheck(Radio.FLAT);
		data.setWarningFlatValue(2);
		data.setCriticalFlatValue(5);
		data.save();
		AlertThreshold stored = AlertThresholdFacade.getThreshold(AlertMetrics.DATABASE_DATA_GETTING_FULL).get(0);
		assertEquals(80, stored.getWarning(), 0);
		assertEquals(Radio.PERCENTAGE.getId(), stored.getSeverityValueType());

		UpdateHealthCheckRiskViewModel volume = riskDialog(RiskTypeStrategy.VOLUME_RISK);
		volume.setWarningPercentageValue(84);
		volume.setCriticalPercentageValue(96);
		volume.save();
		AlertThreshold saved = AlertThresholdFacade.getThreshold(AlertMetrics.VOLUME_GETTING_FULL).get(0);
		assertEquals(84, saved.getWarning(), 0);
		assertEquals(96, saved.getCritical(), 0);
	}
}
