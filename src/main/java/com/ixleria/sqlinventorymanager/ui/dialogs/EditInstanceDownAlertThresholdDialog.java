/*
 * Backs a modal dialog that shows and changes the critical threshold of the instance-down alert
 * metric. On compose it loads the thresholds for that metric, shows the first one's critical
 * value, and fills a combobox with nine choices whose positions match the values array. Save loads
 * the thresholds again, writes the chosen value into the critical field of each one, sends them
 * back and asks the facade to refresh.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.AlertThresholdFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class EditInstanceDownAlertThresholdDialog  extends ModalDialogTemplate {
	
	public static final String ZUL_URL = "dialogs/editInstanceDownAlertThresholdDialog.zul";
	protected static final Logger logger = LoggerFactory.getLogger(EditInstanceDownAlertThresholdDialog.class);
	
	private static final long serialVersionUID = 1L;
	
	@Wire protected Label currentThreshold;
	@Wire protected Combobox thresholdChecker;
	
	/**
	 * Critical values in list order; the combobox items are appended in the same order, so a
	 * selected index reads its value straight from here, and entry 0 (1.0) is displayed as the
	 * 30-second default.
	 */
	private double[] values = {1.0, 5.0, 10.0, 15.0, 20.0, 30.0, 60.0, 90.0, 120.0};
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		
		List<AlertThreshold> thresholds = AlertThresholdFacade.getThreshold(AlertMetrics.INSTANCE_DOWN);
		// With no thresholds the combobox is left empty and only an error is shown.
		if(thresholds == null || thresholds.size() == 0) {
			logger.error("Labels.sqlinventorymanager.edit-threshold-get-metric-error");
			WebUtil.showErrorBox("Labels.sqlinventorymanager.edit-threshold-get-metric-error");
			return;
		}
		// Defaults to 0, the 30-second item, when the value is 1.0 or below or matches no entry.
		int criticalSelected = 0;
		if (thresholds.get(0).getCritical() <= 1.0) {
			currentThreshold.setValue(ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.edit-threshold-instance-down-current", 
					ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.seconds", new Object[]{30})));
		} else {
			currentThreshold.setValue(ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.edit-threshold-instance-down-current", 
					ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.minutes", new Object[]{thresholds.get(0).getCritical()})));
			for(int i = 0; i < values.length; i++) {
				// Matches within 0.01 to allow for floating-point error: a critical of 15.0
				// selects index 3, the 15-minute item.
				if(Math.abs(thresholds.get(0).getCritical() - values[i]) < 0.01) {
					criticalSelected = i;
				}
			}
		}
		
		thresholdChecker.appendItem(ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.sec", new Object[]{30}) + " (" + ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.default") + ")");
		// Starts at 1 because index 0 was added above as the seconds-based default label.
		for(int i = 1; i < values.length; i++) {
			thresholdChecker.appendItem(ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.min", new Object[]{values[i]}));
		}
		
		thresholdChecker.setSelectedItem(thresholdChecker.getItemAtIndex(criticalSelected));
	}
	
	@Listen("onClick = #closeButton")
	public void onClickCloseButton() {
		((Window) getSelf()).detach();
	}
	
	@Listen("onClick = #save")
	public void onClickSaveButton() throws RestException {
		List<AlertThreshold> thresholds = AlertThresholdFacade.getThreshold(AlertMetrics.INSTANCE_DOWN);
		for(AlertThreshold threshold : thresholds) {
			// Every threshold returned for the metric gets the same value, looked up by the
			// combobox position.
			threshold.setCritical(values[thresholdChecker.getSelectedIndex()]);
		}
		AlertThresholdFacade.updateInsertThreshold(thresholds);
		// The refresh follows the update so the new critical value is applied after it has been
		// stored.
		AlertThresholdFacade.refreshThreshold();
		((Window) getSelf()).detach();
	}	
}
