package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;

import java.util.List;

import org.zkoss.zk.ui.Executions;

/**
 *
 *
 * Action opening the details page in the application for the selected instance.
 *
 * This class uses methods/services defined in the {@link BaseInstanceAction}. Look there for additional functionality.
 *
 */
public class ViewDetailsAction extends BaseInstanceAction {

  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    // Any selection other than exactly one instance is ignored without a message.
    if (instances.size() == 1) {
      // The first instance id becomes the page's id query parameter, for example
      // "instanceDetails?id=42".
      String uri = "instanceDetails?id=" + getInstanceIds(instances).get(0);

      Executions.sendRedirect(uri);
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.view-details";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleInstanceAction;
  }
}
