/*
 * View model for a dialog that edits an alert's three threshold levels. init takes the threshold
 * and alert metadata from the execution arguments and keeps copies of the starting levels. save
 * reads the levels from the threshold object and checks their order, which rises or falls
 * depending on isMoreBetter. If they pass, it sends the threshold through the REST client and
 * closes the window; close only detaches it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ExecutionArgParam;
import org.zkoss.bind.annotation.Init;
import org.zkoss.zul.Window;

/**
 * Dialog for setting alert thresholds
 */
public class EditAlertDialog {

  private String help = "http://wiki.acme.example/display/dashboard";
  private AlertMetaData alertMetaData;
  private AlertThreshold threshold;

  /**
   * Snapshot of the levels at init, used to put the threshold object back when a more-better check
   * fails.
   */
  private double infoThrehsold;
  private double warningThrehsold;
  private double criticalThrehsold;

  public AlertMetaData getAlertMetaData() {
    return alertMetaData;
  }

  public void setAlertMetaData(AlertMetaData alertMetaData) {
    this.alertMetaData = alertMetaData;
  }

  public AlertThreshold getThreshold() {
    return threshold;
  }

  public void setThreshold(AlertThreshold threshold) {
    this.threshold = threshold;
  }

  public String getHelp() {
    return help;
  }

  @Init
  public void init(@ExecutionArgParam("threshold") AlertThreshold threshold,
                   @ExecutionArgParam("alertMetaData") AlertMetaData alertMetaData) {
    this.threshold = threshold;
    this.alertMetaData = alertMetaData;

    // The threshold argument must be non-null here. The values are copied into doubles, so later
    // edits to the object leave these snapshots unchanged.
    this.infoThrehsold = threshold.getInformational();
    this.warningThrehsold = threshold.getWarning();
    this.criticalThrehsold = threshold.getCritical();
  }

  @Command
  public void close(@BindingParam("comp") Window comp) {
    comp.detach();
  }

  @Command
  public void save(@BindingParam("comp") Window comp) throws Exception {
    // We should check if informational threshold is lower than warning threshold and if warning is lower than critical
    // This logic is different if it is morebetter check or lessbetter so we need to check the attribute "morebetter"
    // of the alert metadata object
    if (alertMetaData.isMoreBetter()) {
      // For more-better alerts the levels must rise strictly and informational must be at least 1.
      // For example, 5, 10, 20 passes. With 10, 10, 20 the second check fails, and informational
      // and warning are reset to their init values.
      if (this.threshold.getInformational() < 1) {
        WebUtil.showErrorBox(true, "Labels.sqlinventorymanager.no.negative.values");
        return;
      } else if (this.threshold.getInformational() >= this.threshold.getWarning()) {
        this.threshold.setInformational(this.infoThrehsold);
        this.threshold.setWarning(this.warningThrehsold);
        WebUtil.showErrorBox(true, "Labels.sqlinventorymanager.warning.less.than.infromational");
        return;
      } else if (this.threshold.getWarning() >= this.threshold.getCritical()) {
        this.threshold.setInformational(this.infoThrehsold);
        this.threshold.setWarning(this.warningThrehsold);
        this.threshold.setCritical(this.criticalThrehsold);
        WebUtil.showErrorBox(true, "Labels.sqlinventorymanager.critical.less.than.warning");
        return;
      }
    } else {
      // For less-better alerts the levels must fall strictly, for example 20, 10, 5. With 20, 20,
      // 5 the first check fails; these branches show the error without resetting any values.
      if (this.threshold.getInformational() <= this.threshold.getWarning()) {
        WebUtil.showErrorBox(true, "Labels.sqlinventorymanager.warning.less.than.infromational.lowerbound");
        return;
      } else if (this.threshold.getWarning() <= this.threshold.getCritical()) {
        WebUtil.showErrorBox(true, "Labels.sqlinventorymanager.critical.less.than.warning.lowerbound");
        return;
      }
    }
    // Reached only after the checks pass. If the REST call throws, the exception propagates and
    // the window stays open.
    new SQLInventoryManagerRestClient().updateAlertThreshold(this.threshold, this.threshold.getId());
    comp.detach();
  }
}
