/*
 * Asks for confirmation and then marks the selected instances as decommissioned. The confirmation
 * lists the instance names, and the title key is chosen by selection size. Only a confirmed dialog
 * calls the facade and refreshes the views, and an empty selection does nothing.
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

public class DecomissionInstanceAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        try {
            if (!aInstances.isEmpty()) {
                String instancesNames = "";
                // Names are joined with ",\r". For A, B and C this gives "A,\rB,\rC", with no
                // separator after the last name.
                for(int i  = 0; i < aInstances.size(); i++) {
                    instancesNames += aInstances.get(i).getName();
                    if(i < aInstances.size() - 1) {
                        instancesNames += ",\r";
                    }
                }
                // More than one instance picks the plural title key. Both keys receive "\n" as
                // their single parameter.
                final String title = aInstances.size() > 1?
                        ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.decommission-instances-confirmation-title-with-param",new Object[]{"\n"}) :
                        ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.decommission-instance-confirmation-title-with-param", new Object[]{"\n"});


                List<String> messages = new ArrayList<String>();
                messages.add(instancesNames);
                messages.add(ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-confirmation-message"));

                if (WebUtil.showConfirmationBoxWithIcon(messages, title, Messagebox.NONE, false)) {
                    // The ids come from getInstanceIds, in selection order. The true flag sets the
                    // decommissioned state, and the refresh follows only if the call does not
                    // throw.
                    SQLelementsInstanceFacade.setInstancesDecomissioned(getInstanceIds(aInstances), true);
                    WebUtil.triggerInstanceRefreshEvent();
                }
            }
        } catch (InstanceException x) {
            handleError(x, "Messages.exception-occurred-decomissing-multiple-instances");
        }
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sqlinventorymanager.decommission";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SingleOrMultiInstanceAction;
    }

}
