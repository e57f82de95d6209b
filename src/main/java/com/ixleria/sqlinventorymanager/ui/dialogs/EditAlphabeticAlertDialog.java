/*
 * Composer for a dialog that shows an alphabetic alert's name and its info, warning and critical
 * thresholds. It takes the NewAlert from the "obj" execution argument and exposes its values to
 * the page through an AnnotateDataBinder. Selections in three option listboxes are written as text
 * into the matching bandboxes. The close link and the cancel button both just detach the window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.rest.alerts.NewAlert;

import java.util.HashMap;
import java.util.Set;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class EditAlphabeticAlertDialog extends SelectorComposer<Window> {

  @Wire
  public Bandbox infoTags;

  @Wire
  public Bandbox warningTags;

  @Wire
  public Bandbox criticalTags;

  @Wire
  public Listbox options;

  protected NewAlert alert;

  public AnnotateDataBinder binder = null;

  /**
   * called right after compose
   *
   */
  @Override
  public void doAfterCompose(Window comp) throws Exception {
    super.doAfterCompose(comp);
    // Without an "obj" argument, alert stays null and the first bindBean call that reads it throws
    // NullPointerException.
    HashMap<String, NewAlert> args = (HashMap) Executions.getCurrent().getArg();
    if (args.containsKey("obj")) {
      alert = (NewAlert) args.get("obj");
    }
    // Only the info bandbox opens its dropdown automatically.
    infoTags.setAutodrop(true);
    // The page's binding annotations refer to the names metricName, info, warning and critical;
    // loadAll pushes the four values into the components.
    binder = new AnnotateDataBinder(comp);
    binder.bindBean("metricName", alert.getName());
    binder.bindBean("info", this.alert.getThresholdInfo());
    binder.bindBean("warning", this.alert.getThresholdWarning());
    binder.bindBean("critical", this.alert.getThresholdCritical());
    binder.loadAll();
  }

  @Listen("onClick = a#closeLink")
  public void closeWindow() {
    ((Window) getSelf()).detach();
  }

  /**
   * Joins the selected item values in set iteration order, each followed by ", ". For example, "a"
   * and "b" give "a, b, ", and an empty selection gives an empty string.
   */
  protected void handleSelection(Bandbox textField, SelectEvent evt) {
    Set<Listitem> selectedItems = evt.getSelectedItems();
    String strSelected = "";
    for (Listitem item: selectedItems) {
      strSelected += item.getValue() + ", ";
    }
    textField.setValue(strSelected);
  }

  /**
   * Each options listbox fills its own bandbox through handleSelection.
   */
  @Listen("onSelect = #infoOptions")
  public void handleInfoTagSelect(SelectEvent evt) {
    handleSelection(this.infoTags, evt);
  }

  @Listen("onSelect = #warningOptions")
  public void handleWarningSelect(SelectEvent evt) {
    handleSelection(this.warningTags, evt);
  }

  @Listen("onSelect = #criticalOptions")
  public void handleCriticalSelect(SelectEvent evt) {
    handleSelection(this.criticalTags, evt);
  }

  @Listen("onClick = #closeCancelButton")
  public void close() {
    ((Window) getSelf()).detach();
  }
}
