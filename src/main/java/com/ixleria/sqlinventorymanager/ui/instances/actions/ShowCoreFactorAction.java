/*
 * Shows the core factor table dialog highlighted rather than modal, at most once per desktop, and
 * ignores the selection. Unlike the automatic registration action, it triggers no instance refresh
 * afterwards.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class ShowCoreFactorAction extends BaseInstanceAction {
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    // do not open the dialog a second time
    Object coreFactorTable = WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "coreFactorTableDialog");
    // A component already registered on the desktop with ID coreFactorTableDialog means the table
    // is open, so nothing new is created.
    if (coreFactorTable != null) {
      return;
    }

    Window window = (Window) Executions.createComponents("dialogs/coreFactorTableDialog.zul", null, null);
    // doHighlighted displays the window on top without making it modal, so this method returns
    // right away.
    window.doHighlighted();
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.sqlinventorymanager.core-factor-table";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SelectionIndependentAction;
  }
}
