/*
 * Lets the user choose warning and critical thresholds for the INSTANCE_SLOW alert metric from
 * fixed lists of seconds. On compose it reads the stored thresholds through AlertThresholdFacade,
 * shows the first record's values in a label, fills two comboboxes and preselects the entries
 * matching those values. On save it writes the chosen values back in milliseconds, then refreshes
 * the facade and closes. Combobox indices map straight onto the two arrays, so item order must
 * match array order.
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

/**
 * Server alerts modal edit instance slow logged in queries configuration window controller
 */
public class EditInstanceSlowAlertThresholdDialog extends ModalDialogTemplate {
	public static final String ZUL_URL = "dialogs/editInstanceSlowAlertThresholdDialog.zul";
	
	protected static final Logger logger = LoggerFactory.getLogger(EditInstanceSlowAlertThresholdDialog.class);
	
	private static final long serialVersionUID = 1L;

	@Wire
	protected Label currentThreshold;
	
	@Wire
	protected Combobox thresholdCheckerWarning;
	
	@Wire
	protected Combobox thresholdCheckerCritical;
	
	/**
	 * Warning choices in seconds: combobox item i shows element i, and element 0 is the entry
	 * labelled as the default.
	 */
	private double[] valuesWarning = new double[] { 2, 5, 10, 15, 20, 30 };
	
	/**
	 * Critical choices in seconds, indexed the same way as the critical combobox items.
	 */
	private double[] valuesCritical = new double[] { 5, 10, 15, 20, 30, 45, 60 };
	
	@Override
	public void doAfterCompose(Window component) throws Exception {
		super.doAfterCompose(component);
		// These stay 0, the default entry, when a stored value matches no choice.
		int warningSelected = 0;
		int criticalSelected = 0;
		List<AlertThreshold> level = AlertThresholdFacade.getThreshold(AlertMetrics.INSTANCE_SLOW);
		// On this path the comboboxes get no items at all.
		if (level == null || level.size() == 0) {
			logger.error("Labels.sqlinventorymanager.edit-threshold-get-metric-error", new Object[0]);
			WebUtil.showErrorBox("Labels.sqlinventorymanager.edit-threshold-get-metric-error");
		} else {
			// thresholds are stored in milliseconds, shown in seconds
			currentThreshold.setValue(ELFunctions.getLabelWithParams(
							"Labels.sqlinventorymanager.edit-threshold-instance-slow-current", 
							new Object[] { level.get(0).getCritical() / 1000,
							level.get(0).getWarning() / 1000 }));
			for(int i = 0; i < valuesWarning.length; ++i) {
				// Matches within 0.01 seconds rather than exactly; a stored warning of 10000 ms
				// converts to 10 and selects index 2.
				if (Math.abs((level.get(0).getWarning() / 1000) - valuesWarning[i]) < 0.01) {
					warningSelected = i;
				}
			}
			for(int i = 0; i < valuesCritical.length; ++i) {
				if (Math.abs((level.get(0).getCritical() / 1000) - valuesCritical[i]) < 0.01) {
					criticalSelected = i;
				}
			}
			// Only the first item gets the default label appended after its seconds text.
			thresholdCheckerWarning.appendItem(ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.sec", 
					new Object[] { valuesWarning[0] })
					+ " (" 
					+ ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.default", new Object[0]) 
					+ ")");
			for(int i = 1; i < valuesWarning.length; ++i) {
				thresholdCheckerWarning.appendItem(ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.sec", new Object[] { valuesWarning[i] }));
			}
			// Selection has to follow the appends, because getItemAtIndex needs the items to
			// exist.
			thresholdCheckerWarning.setSelectedItem(thresholdCheckerWarning.getItemAtIndex(warningSelected));
			thresholdCheckerCritical.appendItem(ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.sec", 
					new Object[] { valuesCritical[0] })
					+ " (" 
					+ ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.default", new Object[0]) 
					+ ")");
			for(int i = 1; i < valuesCritical.length; ++i) {
				thresholdCheckerCritical.appendItem(ELFunctions.getLabelWithParams("Messages.sqlinventorymanager.sec", new Object[] { valuesCritical[i] }));
			}
			thresholdCheckerCritical.setSelectedItem(thresholdCheckerCritical.getItemAtIndex(criticalSelected));
		}
	}

	@Listen("onClick = #closeButton")
	public void onClickCloseButton() {
		// Closing only detaches the window, so unsaved combobox choices are discarded.
		Window window = (Window) getSelf();
		window.detach();
	}

	@Listen("onClick = #save")
	public void onClickSaveButton() throws RestException {
		// Thresholds are read again here, and every returned record gets the same warning and
		// critical pair.
		List<AlertThreshold> level = AlertThresholdFacade.getThreshold(AlertMetrics.INSTANCE_SLOW);
		for(AlertThreshold t : level) {
			// The selected index is turned back into seconds and multiplied by 1000; for example,
			// critical index 4 gives 30 seconds, stored as 30000.
			t.setWarning(valuesWarning[thresholdCheckerWarning.getSelectedIndex()] * 1000);
			t.setCritical(valuesCritical[thresholdCheckerCritical.getSelectedIndex()] * 1000);
		}
		AlertThresholdFacade.updateInsertThreshold(level);
		// The refresh comes after the update so that the newly stored values are the ones loaded.
		AlertThresholdFacade.refreshThreshold();
		Window window = (Window) getSelf();
		window.detach();
	}
}
