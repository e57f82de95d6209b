/*
 * Opens the automatic registration dialog as a modal window, at most once per desktop. Unless the
 * dialog marks itself cancelled, the action then triggers an instance view refresh. It does not
 * depend on the current selection.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

/**
 * SelectionIndependent Action which opens the auto registration dialog for changing the auto registration options.
 */
public class EnableAutomaticRegistrationAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> instances) {
        // do not open the dialog a second time
        Object autoRegistrationDialog = WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "autoRegistrationDialog");
        // The dialog is looked up by its component ID on the current desktop. A non-null result
        // means it is already open, so the click is ignored.
        if (autoRegistrationDialog != null) {
            return;
        }

        Window window = (Window) Executions.createComponents("dialogs/autoRegistrationDialog.zul", null, null);
        // The cancellation flag is read from this window's attributes once doModal returns.
        window.doModal();
        Object operationCancelled = window.getAttribute("operationCancelled");
        // Only a Boolean true under operationCancelled skips the refresh. A missing attribute, a
        // value of another type, or false all fall through to the refresh.
        if(operationCancelled != null && operationCancelled instanceof  Boolean && ((Boolean)operationCancelled))
        {
            return;
        }

        // refresh the instance view
        WebUtil.triggerInstanceRefreshEvent();
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sqlinventorymanager.auto-registration-options";
    }

    @Override
    public ActionType getActionType() {
        // Because the action is selection independent, performAction never reads its instances
        // argument.
        return ActionType.SelectionIndependentAction;
    }
}
