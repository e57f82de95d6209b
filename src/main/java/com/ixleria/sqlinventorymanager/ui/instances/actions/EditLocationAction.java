/*
 * Opens the shared owner/location modal dialog for the selection with the flag set to false. That
 * flag is the only difference from EditOwnerAction.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditOwnerLocationDialog;

import java.util.List;

public class EditLocationAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {

        EditOwnerLocationDialog.launchEditOwnerOrLocationModalDialog(aInstances, getInstanceIds(aInstances), false);

    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.edit-location";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SingleOrMultiInstanceAction;
    }

}
