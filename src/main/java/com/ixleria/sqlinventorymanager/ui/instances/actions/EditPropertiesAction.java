/*
 * Opens the instance edit dialog when exactly one instance is selected, passing its Integer id as
 * the "instance" argument. Any other selection size does nothing. The dialog is opened
 * highlighted, and the refresh event is raised as soon as that call returns.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class EditPropertiesAction extends BaseInstanceAction {

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        if( aInstances.size() == 1 ) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("instance", getInstanceIds(aInstances).get(0));
            Window window = (Window) Executions.createComponents("dialogs/editInstanceDialog.zul", null, map);
            window.doHighlighted();
            WebUtil.triggerInstanceRefreshEvent();
        }
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sqlinventorymanager.edit-instance";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SingleInstanceAction;
    }
}
