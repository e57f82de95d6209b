package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zul.Messagebox;

/**
 *
 *
 * This action adds the functionality to remove the multiple selected instances.
 *
 * This class uses methods/services defined in the {@link BaseInstanceAction}. Look there for additional functionality.
 *
 */
public class RemoveManagedInstanceAction extends BaseInstanceAction {
  /*
  Removing multiple instances from the managed view by providing the instance ids
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    try {
      if (!instances.isEmpty()) {
        // composed the list of instances names to be confirmed
        String instancesNames = "";
        // Names are joined with ",\r" between them. For example, A and B give "A,\rB".
        for (int i = 0; i < instances.size(); i++) {
          instancesNames += instances.get(i).getName();
          // add a separator if the instance is not the last
          if (i < instances.size() - 1) {
            instancesNames += ",\r";
          }
        }
        // we add the message and the instances name to the list to be displayed in the confirmation
        List<String> messages = new ArrayList<String>();
        // Here the names come before the message, the reverse of the order used for
        // recommissioning.
        messages.add(instancesNames);
        messages.add(ELFunctions.getLabel("Messages.sqlinventorymanager.instance-list-remove-confirmation-message"));

        // the title for the user cases for multiple and single instances
        String title = instances.size() > 1?
                ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.instances-list-remove-confirmation-title", new Object[]{""}) :
                ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.instance-list-remove-confirmation-title", new Object[]{""});
        // removeSqlInstances runs only after the user confirms. Cancelling leaves the list
        // untouched and skips the refresh.
        if (WebUtil.showConfirmationBoxWithIcon(messages, title, Messagebox.NONE, false)) {
          SQLelementsInstanceFacade.removeSqlInstances(getInstanceIds(instances));
          WebUtil.triggerInstanceRefreshEvent();
        }
      }
    } catch (InstanceException x) {
      handleError(x, "Messages.sqlinventorymanager.exception-occurred-removing-multiple-instances");
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.remove";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleOrMultiInstanceAction;
  }
}
