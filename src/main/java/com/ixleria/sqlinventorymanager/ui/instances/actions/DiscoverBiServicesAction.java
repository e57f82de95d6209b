/*
 * Redirects the browser to the discovery page with BI services discovery turned on, ignoring the
 * selection.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

import org.zkoss.zk.ui.Executions;

public class DiscoverBiServicesAction extends BaseInstanceAction {

   /**
    * The page name and query flag are resolved against the current product path before the
    * redirect.
    */
   public static final String PAGE_WITH_PARAM = "discoveryCenter?discoveryBIServicesEnabled=true";

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {

        Executions.sendRedirect(WebUtil.buildPathRelativeToCurrentProduct(PAGE_WITH_PARAM));
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sqlinventorymanager.discover-bi-services-link";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SelectionIndependentAction;
    }

}
