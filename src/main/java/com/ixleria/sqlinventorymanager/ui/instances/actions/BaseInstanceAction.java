/*
 * Base class shared by every instance action: each subclass supplies its work, its title key and
 * the kind of selection it accepts. The shared helpers turn the selected InstanceViewInstance list
 * into ids or names, resolve the localized title, and log and show errors.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

public abstract class BaseInstanceAction {
    protected static final Logger logger = LoggerFactory.getLogger(BaseInstanceAction.class);

    /**
     * Tells callers what selection an action expects: one instance, several, either, or none at
     * all.
     */
    public enum ActionType {
        SingleInstanceAction,
        MultiInstanceAction,
        SingleOrMultiInstanceAction,
        SelectionIndependentAction;

        private ActionType() {
        }
    }

    /**
     * When this array is set, getTitle fills the label's placeholders from it. When it is null,
     * the plain label is used.
     */
    protected String[] parametersForTitleI18NKey;

    public abstract void performAction(List<InstanceViewInstance> aInstances);

    protected abstract String getTitleI18NKey();

    public abstract ActionType getActionType();

    public String getTitle() {
        if (parametersForTitleI18NKey == null) {
            return ELFunctions.getLabel(getTitleI18NKey());
        } else {
            return ELFunctions.getLabelWithParams(getTitleI18NKey(), parametersForTitleI18NKey);
        }
    }

    public boolean opensPopupmenu() {
        return false;
    }

    /**
     * Returns ids in the same order as the list. A null or empty list yields a new empty list,
     * never null.
     */
    protected List<Integer> getInstanceIds(List<InstanceViewInstance> aInstances) {
        List<Integer> instanceIds = new ArrayList<Integer>();

        if (aInstances != null && !aInstances.isEmpty()) {
            for (InstanceViewInstance instance : aInstances) {
                instanceIds.add(instance.getId());
            }
        }

        return instanceIds;
    }

    protected List<String> getInstanceNames(List<InstanceViewInstance> aInstances) {
        List<String> instanceNames = new ArrayList<String>();

        if (aInstances != null && !aInstances.isEmpty()) {
            for (InstanceViewInstance instance : aInstances) {
                instanceNames.add(instance.getName());
            }
        }

        return instanceNames;
    }

    /**
     * The message key is logged with the exception, but the error box shows the exception's own
     * message.
     */
    protected void handleError(Exception x, String messageNameSpace) {
        logger.error(x, messageNameSpace);
        WebUtil.showErrorBox(x, x.getMessage());
    }

    protected String[] getParametersForTitleI18NKey() {
        return parametersForTitleI18NKey;
    }

    public void setParametersForTitleI18NKey(String[] aParametersForTitleI18NKey) {
        parametersForTitleI18NKey = aParametersForTitleI18NKey;
    }
}
