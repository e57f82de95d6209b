package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

/**
 *
 *
 * This action adds the functionality to refresh multiple selected instances.
 *
 * This class uses methods/services defined in the {@link BaseInstanceAction}. Look there for additional functionality.
 *
 */
public class RefreshInstanceAction extends BaseInstanceAction {
  /*
  Refresh the instance meta data information by providing the instance ids
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    try {
      // An empty selection skips the facade, the success box and the refresh.
      if (!instances.isEmpty()) {
        SQLelementsInstanceFacade.refreshInstanceInformation(getInstanceIds(instances));
        // The success box is shown only after the facade returns without an exception.
        WebUtil.showSuccessBox("Messages.refresh-instance-notification-message");
        WebUtil.triggerInstanceRefreshEvent();
      }
    } catch (InstanceException x) {
      handleError(x, "Messages.exception-occurred-refreshing-sqlelements-instance-information");
    }
  }

  /**
   * Does the same as performAction, but takes instance ids directly for callers that have no
   * InstanceViewInstance objects.
   */
  public void performActionRefresh(List<Integer> instances) {
    try {
      if (!instances.isEmpty()) {
        SQLelementsInstanceFacade.refreshInstanceInformation(instances);
        WebUtil.showSuccessBox("Messages.refresh-instance-notification-message");
        WebUtil.triggerInstanceRefreshEvent();
      }
    } catch (InstanceException x) {
      handleError(x, "Messages.exception-occurred-refreshing-sqlelements-instance-information");
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.refresh-instance-data";
  }

  @Override
  public ActionType getActionType() {
    // Marked as a single-instance action, yet performAction handles any number of instances.
    return ActionType.SingleInstanceAction;
  }
}
