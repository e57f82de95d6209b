package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.Clients;

public class DiscoverInstancesAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        // If the discover dialog is already on this desktop, nothing happens, so a second dialog
        // is never opened.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "discoverInstancesDialog") != null) {
            return;
        }
        Clients.evalJavaScript("showDiscoverDialog()");
        
        // The refresh is raised right after the client script is queued, not after the dialog
        // closes.
        WebUtil.triggerInstanceRefreshEvent();
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sqlinventorymanager.discover-instances";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SelectionIndependentAction;
    }

}
