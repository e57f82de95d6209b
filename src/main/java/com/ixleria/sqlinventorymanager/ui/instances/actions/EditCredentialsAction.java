/*
 * Opens the credentials dialog for the selected instances, passing their ids and names as two
 * lists in the same order. An InstanceException from the dialog is logged and shown through
 * handleError.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditInstanceCredentialsDialog;

import java.util.List;

public class EditCredentialsAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        try {
            EditInstanceCredentialsDialog.launch(getInstanceIds(aInstances), getInstanceNames(aInstances));
        } catch (InstanceException x) {
            handleError(x, "Messages.exception-occurred-editing-instance-credentials");
        }
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.edit-credentials";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SingleOrMultiInstanceAction;
    }

}
