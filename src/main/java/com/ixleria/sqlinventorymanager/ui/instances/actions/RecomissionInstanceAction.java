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
 * Recommissions the selected instances after a confirmation.
 * Actions of type -> SingleOrMultiInstanceAction
 */
public class RecomissionInstanceAction extends BaseInstanceAction {
  /*
  recommission multiple instances by providing the instance ids
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    try {
      if (!instances.isEmpty()) {
        // composed the list of instances to be confirmed
        String instancesNames = "";
        // Joins the names with ",\r" between them and none after the last. For example, A, B and C
        // give "A,\rB,\rC".
        for (int i = 0; i < instances.size(); i++) {
          instancesNames += instances.get(i).getName();
          // add a separator if the instance is not the last
          if (i < instances.size() - 1) {
            instancesNames += ",\r";
          }
        }
        // get the title
        String title = ELFunctions.getMessage("Messages.sqlinventorymanager.instances-list-recommission-confirmation-title");
        // the message for the user cases for multiple and single instances
        String message = instances.size() > 1 ?
            ELFunctions.getMessage("Messages.sqlinventorymanager.instances-list-recommission-confirmation-") :
            ELFunctions.getMessage("Messages.sqlinventorymanager.instance-list-recommission-confirmation");

        // we add the message and the instances name to the list to be displayed in the confirmation
        List<String> messages = new ArrayList<String>();
        messages.add(message);
        messages.add(instancesNames);
        // Only a confirmed dialog reaches the facade. The false flag clears the decommissioned
        // state, which is what recommissioning means here.
        if (WebUtil.showConfirmationBoxWithIcon(messages, title, Messagebox.NONE, false)) {
          SQLelementsInstanceFacade.setInstancesDecomissioned(getInstanceIds(instances), false);
          WebUtil.triggerInstanceRefreshEvent();
        }
      }
    } catch (InstanceException x) {
      handleError(x, "Messages.exception-occurred-recomissing-multiple-instances");
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.sqlinventorymanager.recommission";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleOrMultiInstanceAction;
  }
}
