/*
 * Covers health check settings in three parts. A metric's alert is turned off and on through
 * AlertFacade, and one database is excluded from the stale backup check by adding a threshold row
 * for it. The risk dialog's rules for saving warning and critical levels are also checked.
 * Thresholds are read back through AlertThresholdFacade, which treats the first row of a metric as
 * its global setting.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.AlertThresholdFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditBackUpNotCurrentAlertThresholdDialog.CriticalValues;
import com.ixleria.sqlinventorymanager.ui.dialogs.UpdateHealthCheckRiskViewModel.Radio;
import com.ixleria.sqlinventorymanager.ui.dialogs.UpdateHealthCheckRiskViewModel.RiskTypeStrategy;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class ManageHealthChecksDialogTest extends DialogTest {

	/**
	 * Finds the metric's metadata by id. get() throws if the id is not listed.
	 */
	private static boolean enabled(int metric) throws Exception {
		return new AlertFacade().getAllAlertMetaData().stream().filter(m -> m.getId() == metric).findFirst().get().isEnabled();
	}

	/**
	 * True when the database appears in the exclusion list of the stale backup metric.
	 */
	private static boolean excluded(int database) throws Exception {
		return DatabaseFacade.getExcludedDatabases(AlertMetrics.DATABASE_STALE_BACKUP.getValue()).stream().anyMatch(d -> d.getDatabaseId() == database);
	}

	/**
	 * Takes the first threshold row of the metric as the global one.
	 */
	private static AlertThreshold global(AlertMetrics metric) throws Exception {
		return AlertThresholdFacade.getThreshold(metric).get(0);
	}

	/**
	 * Builds a bare Window holding four children with the ids afterCompose expects, so the view
	 * model can be set up without a page. The last argument is passed as null.
	 */
	private static UpdateHealthCheckRiskViewModel riskDialog(RiskTypeStrategy strategy) throws Exception {
		Window view = new Window();
		String[] ids = {"usePercentageTip", "flatValueTip", "excludeDriveCountLabel", "riskDiv"};
		Component[] parts = {new Label(), new Label(), new Label(), new Div()};
		for (int i = 0; i < ids.length; i++) {
			parts[i].setId(ids[i]);
			view.appendChild(parts[i]);
		}
		UpdateHealthCheckRiskViewModel dialog = new UpdateHealthCheckRiskViewModel();
		dialog.afterCompose(view, strategy, null);
		return dialog;
	}

	// a health check is disabled and enabled again by its metric id.
	@Test
	public void healthCheckIsDisabledAndEnabledAgain() throws Exception {
		// Indexing values() by getValue() assumes each constant's position in the enum equals its
		// value.
		int tempdb = AlertMetrics.TEMPDB_FILE_SIZE_INCONSISTENT.getValue();
		new AlertFacade().setAlertDisabled(AlertMetrics.values()[tempdb]);
		assertFalse(enabled(tempdb));
		new AlertFacade().setAlertEnabled(AlertMetrics.values()[tempdb]);
		assertTrue(enabled(tempdb));
	}

	// "backup not current" saves the global levels with a BIG_VALUE row that excludes a database;
	// including it again deletes that row.
	@Test
	public void backupCheckExcludesAndIncludesADatabase() throws Exception {
		int instance = newInstance("TESTDLG-BACKUP\\A");
		int database = newDatabase(instance, "testdlg_backup");
		AlertThreshold global = global(AlertMetrics.DATABASE_STALE_BACKUP);
		// The stored global critical level must map to the dialog's 14-day choice.
		assertEquals(CriticalValues.DAYS_14, CriticalValues.getCriticalValueByValue(global.getCritical()));
		AlertThreshold exclusion = new AlertThreshold();
		// Both levels are set to 1E06 and the row carries the database and instance ids, so it
		// applies only to that one database.
		exclusion.setWarning(1E06);
		exclusion.setCritical(1E06);
		exclusion.setDatabaseID(database);
		exclusion.setInstanceId(instance);
		exclusion.setEnabled(global.isEnabled());
		exclusion.setMetricId(global.getMetricId());
		// refreshThreshold runs after the update and before the exclusion list is read back.
		AlertThresholdFacade.updateInsertThreshold(Arrays.asList(global, exclusion));
		AlertThresholdFacade.refreshThreshold();
		assertTrue(excluded(database));
		// The global row has no database id, so the null check comes before the unboxed
		// comparison. Only this database's rows are selected for deletion.
		List<AlertThreshold> rows = AlertThresholdFacade.getThreshold(AlertMetrics.DATABASE_STALE_BACKUP).stream()
				.filter(t -> t.getDatabaseID() != null && t.getDatabaseID() == database).collect(Collectors.toList());
		AlertThresholdFacade.deleteThreshold(rows);
		assertFalse(excluded(database));
	}

	// the risk dialog saves percentages only when warning < critical, flat space only when critical < warning.
	@Test
	public void riskLevelsAreSavedOnlyInTheRightOrder() throws Exception {
		UpdateHealthCheckRiskViewModel data = riskDialog(RiskTypeStrategy.DATABASE_RISK_DATA);
		assertEquals(80, data.getWarningPercentageValue());
		// A warning of 95 is not below the stored critical level, so this save leaves the stored
		// warning at 80.
		data.setWarningPercentageValue(95);
		data.save();
		// In flat mode a warning of 2 below a critical of 5 is the wrong order, so this save is
		// refused too and the stored value type stays percentage.
		data.onRadioCheck(Radio.FLAT);
		data.setWarningFlatValue(2);
		data.setCriticalFlatValue(5);
		data.save();
		assertEquals(80, global(AlertMetrics.DATABASE_DATA_GETTING_FULL).getWarning(), 0);
		assertEquals(Radio.PERCENTAGE.getId(), global(AlertMetrics.DATABASE_DATA_GETTING_FULL).getSeverityValueType());

		UpdateHealthCheckRiskViewModel volume = riskDialog(RiskTypeStrategy.VOLUME_RISK);
		// 84 below 96 is the right order for percentages, so both values are stored.
		volume.setWarningPercentageValue(84);
		volume.setCriticalPercentageValue(96);
		volume.save();
		assertEquals(84, global(AlertMetrics.VOLUME_GETTING_FULL).getWarning(), 0);
		assertEquals(96, global(AlertMetrics.VOLUME_GETTING_FULL).getCritical(), 0);
	}
}
