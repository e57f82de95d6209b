/*
 * Base for alert actions: each subclass acts on an alert threshold with its metadata and supplies
 * a title key, and errors are shown with the exception's own message.
 */
package com.ixleria.sqlinventorymanager.ui.administration.actions;

import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

public abstract class BaseAlertAction {
    public abstract void performAction(AlertThreshold alert, AlertMetaData alertMetaData);

    protected abstract String getTitleI18NKey();

    protected void handleError(Exception e, String messageKey) {
        WebUtil.showErrorBox(e, e.getMessage(), new Object[0]);
    }
}
