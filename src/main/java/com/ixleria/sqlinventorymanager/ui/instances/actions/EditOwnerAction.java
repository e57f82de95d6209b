/*
 * Opens the same owner/location modal dialog as EditLocationAction, but with the flag set to true.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditOwnerLocationDialog;

import java.util.List;

public class EditOwnerAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        EditOwnerLocationDialog.launchEditOwnerOrLocationModalDialog(aInstances, getInstanceIds(aInstances), true);
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.edit-owner";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SingleOrMultiInstanceAction;
    }

}
