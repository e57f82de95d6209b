/*
 * View model for the alert administration page. The @Init method runs first: it loads all alert
 * thresholds and alert metadata through the REST client, forces instance-down thresholds to the
 * "Availability" type with no numeric levels, indexes the metadata by id, and sorts the thresholds
 * by metric. Command methods use that state, so editThreshold finds its metadata in the map filled
 * by init. Other commands open configuration dialogs, the add-instance wizard, or turn alerts for
 * one metric on or off. If loading fails, an error box is shown and the thresholds may stay null.
 */
package com.ixleria.sqlinventorymanager.ui.administration;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.administration.actions.DisplayAlertAction;
import com.ixleria.sqlinventorymanager.ui.alerts.EmailConfigAction;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.Init;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class AdminViewModel {
	private List<AlertThreshold> alertThresholds;
	private List<AlertMetaData> alertMetaData;
	/**
	 * Keyed by metadata id and looked up by a threshold's metric id, so metadata ids and metric
	 * ids must share the same numbering.
	 */
	private HashMap<Integer, AlertMetaData> alertMetaDataMap = new HashMap<>();

	public List<AlertThreshold> getAlertThresholds() {
		return alertThresholds;
	}

	public void setAlertThresholds(List<AlertThreshold> alertThresholds) {
		this.alertThresholds = alertThresholds;
	}

	@Init
	public void init() {
		try {
			alertThresholds = new SQLInventoryManagerRestClient()
					.getAlertThresholds(AlertMetrics.NULL, null, 0, null);

			// Gets the metadata of all the alerts, keyed by id for the edit dialog
			alertMetaData = new SQLInventoryManagerRestClient().getAlertMetaData(AlertMetrics.NULL, true);
			// Replaces the map on each init, so metadata from an earlier load does not linger.
			alertMetaDataMap = new HashMap<>();
			for (AlertThreshold threshold : alertThresholds) {
				// Instance down has no numeric thresholds
				if (threshold.getMetricId() == AlertMetrics.INSTANCE_DOWN.getValue()) {
					// These values override whatever the server returned for instance-down alerts.
					threshold.setCritical(-1.0);
					threshold.setInformational(-1.0);
					threshold.setWarning(-1.0);
					threshold.setType("Availability");
				}

				// Each pass stores every metadata entry, and a duplicate id keeps the last entry;
				// if there are no thresholds, the map stays empty even though metadata was
				// fetched.
				for (AlertMetaData data : alertMetaData) {
					alertMetaDataMap.put(data.getId(), data);
				}
			}
			// Sorts by metric name for display. Thresholds with a null metric are placed last.
			Collections.sort(alertThresholds, new Comparator<AlertThreshold>() {
				@Override
				public int compare(AlertThreshold threshold1,
								   AlertThreshold threshold2) {
					// Sort the alerts list by metric
					if (threshold1.getMetric() == null) {
						// Two null metrics compare as equal, and a null before a non-null returns
						// 1, which pushes the null later. For example, [null, "CPU", "Disk"] sorts
						// to ["CPU", "Disk", null].
						return threshold2.getMetric() == null ? 0 : 1;
					}
					if (threshold2.getMetric() == null) {
						return -1;
					}
					return threshold1.getMetric().compareTo(
							threshold2.getMetric());
				}
			});
		} catch (Exception e) {
			// Any failure ends up here, including one during sorting; the label key selects the
			// message shown.
			WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.edit-threshold-get-metric-error");
		}
	}

	@Command("editThreshold")
	public void editThreshold(@BindingParam("threshold") AlertThreshold threshold) {
		// d is null when no metadata has this metric id, and it is passed on as null.
		AlertMetaData d = alertMetaDataMap.get(threshold.getMetricId());
		DisplayAlertAction dialogBox = new DisplayAlertAction();
		dialogBox.performAction(threshold, d);

	}

	@Command("configureSMTP")
	public void configureSMTP() {
		Window window = (Window) Executions.createComponents(
				"dialogs/emailConfigurationDialog.zul", null, null);
		window.doModal();

	}

	@Command("addSqlServerInstance")
	public void addSqlServerInstance() {
		Window window = (Window) Executions.createComponents(
				"dialogs/addInstanceWizard-new.zul", null, null);
		// Server push is enabled on the desktop before the wizard is shown, and the instance
		// refresh event is triggered right after the wizard is opened.
		window.getDesktop().enableServerPush(true);
		window.doModal();
		WebUtil.triggerInstanceRefreshEvent();
	}

	@Command("configEmail")
	public void openConfigEmailDialog() {
		EmailConfigAction action = new EmailConfigAction();
		action.performAction();
	}

	@Command("toggleAlerts")
	public void toggleAlerts(@BindingParam("metricId") Integer metricId,
			@BindingParam("toggleStatus") boolean status) throws RestException {
		// true enables alerts for the metric and false disables them; a RestException reaches the
		// caller.
		if (status) {
			new SQLInventoryManagerRestClient().setAlertEnabled(metricId);
		} else {
			new SQLInventoryManagerRestClient().setAlertDisabled(metricId);
		}
	}

}
