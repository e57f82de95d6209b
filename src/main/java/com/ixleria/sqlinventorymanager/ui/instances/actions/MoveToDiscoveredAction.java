package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

/**
 *
 *
 * This action adds the functionality to move/add multiple selected instances to the discovered section.
 *
 * This class uses methods/services defined in the {@link BaseInstanceAction}. Look there for additional functionality.
 *
 */
public class MoveToDiscoveredAction extends BaseInstanceAction {
  /*
  Re-add multiple instances to the discovered list by providing the instance ids
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    try {
      // An empty selection does nothing and skips the refresh as well.
      if (!instances.isEmpty()) {
        SQLelementsInstanceFacade.restoreSqlInstances(getInstanceIds(instances));
        WebUtil.triggerInstanceRefreshEvent();
      }
    } catch (InstanceException x) {
      // On failure the error is shown and the view is not refreshed.
      handleError(x, "Messages.exception-occurred-rediscovering-multiple-instances");
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.move-to-discovered";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleOrMultiInstanceAction;
  }
}
