/*
 * Asks for confirmation and then turns off monitoring for the selected instances. Names are joined
 * with ",\r" for the dialog body, and the title key depends on whether one or several instances
 * are selected. If the user declines or the selection is empty, nothing changes.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zul.Messagebox;

public class DisableMonitoringAction extends BaseInstanceAction  {
    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {

        try {
            if (!aInstances.isEmpty()){
                String instancesNames ="";
                for(int i  = 0; i < aInstances.size(); i++) {
                    instancesNames += aInstances.get(i).getName();
                    if(i < aInstances.size() - 1) {
                        instancesNames += ",\r";
                    }
                }
                List<String> messages = new ArrayList<String>();
                messages.add(instancesNames);
                messages.add(ELFunctions.getLabel("Messages.sqlinventorymanager.instance-list-disable-confirmation-message"));
                // Exactly one instance picks the singular title key, and anything else picks the
                // plural one. The key gets an empty string as its parameter.
                if (WebUtil.showConfirmationBoxWithIcon(messages,
                        ELFunctions.getMessageWithParams(((aInstances.size() == 1) ?  "Messages.sqlinventorymanager.instance-list-disable-confirmation-title":"Messages.sqlinventorymanager.instances-list-disable-confirmation-title"), new Object[]{""}
                        ), Messagebox.NONE, false)) {
                    // The false argument disables monitoring. The refresh runs only after this
                    // call succeeds, and an InstanceException goes to handleError instead.
                    SQLelementsInstanceFacade.enableOrDisableInstances(getInstanceIds(aInstances), false);
                    WebUtil.triggerInstanceRefreshEvent();
                }
            }
        } catch (InstanceException x) {
            handleError(x, "Messages.exception-occurred-enable-disable-multiple-instances");
      }

    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.disable-monitoring";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SingleOrMultiInstanceAction;
    }

}
