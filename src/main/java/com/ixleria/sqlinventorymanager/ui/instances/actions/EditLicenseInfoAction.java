/*
 * Opens the license-info editor that matches the size of the selection and refreshes the views
 * when the modal call ends. With one instance, its Integer id goes under "instance" to the single
 * dialog. With more, the List of ids goes under "instances" to the multiple dialog. An empty
 * selection opens nothing.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.SuspendNotAllowedException;
import org.zkoss.zul.Window;

public class EditLicenseInfoAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        if (aInstances.size() == 1) {
            openDialogForEditingLicenseInfo(aInstances,"instance", "dialogs/editSingleLicenseInfoDialog.zul");
        } else if (aInstances.size() > 1) {
            openDialogForEditingLicenseInfo(aInstances, "instances", "dialogs/editMultipleLicenseInfoDialog.zul");
        }
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sqlinventorymanager.edit-instance-properties";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SingleInstanceAction;
    }

    /**
     * argName must match the argument the ZUL page reads. The value type differs by case: an
     * Integer for one instance, a List<Integer> for several.
     */
    private void openDialogForEditingLicenseInfo(List<InstanceViewInstance> aInstances, String argName, String aZulUrl) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put(argName, (aInstances.size() == 1) ? getInstanceIds(aInstances).get(0) : getInstanceIds(aInstances));

        Window window = (Window) Executions.createComponents(aZulUrl, null, map);

        try {
            window.doModal();
        } catch (SuspendNotAllowedException e) {
            // modal mode not available here; refresh anyway
        }
        WebUtil.triggerInstanceRefreshEvent();
    }
}
