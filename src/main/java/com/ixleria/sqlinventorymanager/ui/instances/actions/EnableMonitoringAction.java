package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

/**
 *
 *
 * This action adds the functionality to enable the monitoring for multiple selected instances.
 *
 * This class uses methods/services defined in the {@link BaseInstanceAction}. Look there for additional functionality.
 *
 */
public class EnableMonitoringAction extends BaseInstanceAction {


  /*
  Enables the monitoring for all provided {@link InstanceViewInstance}s
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    try {
      // An empty selection skips the facade call and the refresh altogether. The true flag enables
      // the instances and false would disable them, which is why the shared error message covers
      // both.
      if (!instances.isEmpty()) {
        SQLelementsInstanceFacade.enableOrDisableInstances(getInstanceIds(instances), true);
        WebUtil.triggerInstanceRefreshEvent();
      }
    } catch (InstanceException x) {
      // An InstanceException is reported through handleError rather than thrown, so the view
      // refresh is skipped on failure.
      handleError(x, "Messages.exception-occurred-enable-disable-multiple-instances");
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.enable-monitoring";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleOrMultiInstanceAction;
  }
}
