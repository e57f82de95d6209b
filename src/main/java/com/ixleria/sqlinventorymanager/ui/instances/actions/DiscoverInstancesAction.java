/*
 * Opens the instance discovery dialog unless one is already on the desktop, then raises an
 * instance refresh.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.dialogs.DiscoverInstancesDialog;

import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class DiscoverInstancesAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        // The lookup by component id keeps a second copy of the dialog from opening. When one is
        // found, no refresh is raised either.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "discoverInstancesDialog") != null) {
            return;
        }
        ((Window) Executions.createComponents(DiscoverInstancesDialog.ZUL_URL, null, null)).doHighlighted();
        
        // The refresh is raised right after the dialog opens, not after it closes.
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
