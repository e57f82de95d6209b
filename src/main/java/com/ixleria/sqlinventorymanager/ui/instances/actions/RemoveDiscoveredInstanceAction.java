package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

/**
 *
 *
 * This action adds the functionality to remove/ignore the multiple selected instances from the discovered list.
 *
 * This class uses methods/services defined in the {@link BaseInstanceAction}. Look there for additional functionality.
 *
 */
public class RemoveDiscoveredInstanceAction extends BaseInstanceAction {
  /*
  Removing multiple instances from the discovered view by providing the instance ids
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    try {
      // An empty selection does nothing. On failure the refresh is skipped and only the error is
      // shown.
      if (!instances.isEmpty()) {
        SQLelementsInstanceFacade.removeSqlInstances(getInstanceIds(instances));
        WebUtil.triggerInstanceRefreshEvent();
      }
    } catch (InstanceException x) {
      // Uses the same error key as RemoveManagedInstanceAction, because both call
      // removeSqlInstances.
      handleError(x, "Messages.sqlinventorymanager.exception-occurred-removing-multiple-instances");
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.ignore";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleOrMultiInstanceAction;
  }
}
