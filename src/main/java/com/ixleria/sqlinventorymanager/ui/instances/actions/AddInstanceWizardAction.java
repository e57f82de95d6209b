/*
 * Opens the add-instance wizard dialog for the current selection and refreshes the instance views
 * afterwards. The selected instances go to the dialog as the "instanceList" argument. With no
 * selection, the shared instState is cleared before the dialog opens. Any exception while building
 * or showing the dialog is reported through handleError.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceStateInterface;

import java.util.HashMap;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class AddInstanceWizardAction extends BaseInstanceAction implements InstanceStateInterface {
    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        try {
            HashMap<String, List<InstanceViewInstance>> map = new HashMap<String, List<InstanceViewInstance>>();

            // With an empty selection, instState is cleared so the wizard does not start from
            // state left by an earlier run.
            if (aInstances.isEmpty()) {
                instState.clear();
            }

            map.put("instanceList", aInstances);

            Window window = (Window) Executions.createComponents("dialogs/addInstanceWizard-new.zul", null, map);
            // Server push is turned on for the whole desktop, so updates can reach the wizard
            // outside the request that opened it.
            window.getDesktop().enableServerPush(true);
            window.doModal();

            // The refresh is raised once doModal returns.
            WebUtil.triggerInstanceRefreshEvent();
        } catch (Exception x) {
            handleError(x, "Messages.exception-occurred-adding-sqlelements-instance");
        }
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sqlinventorymanager.instance-dashboard-add-sql-server";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SelectionIndependentAction;
    }
}
