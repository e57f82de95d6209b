/*
 * Opens an edit dialog for an alert threshold, choosing the dialog page from the threshold's type
 * and passing the threshold and its metadata to that page as arguments.
 */
package com.ixleria.sqlinventorymanager.ui.administration.actions;

import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;

import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class DisplayAlertAction extends BaseAlertAction {

    private static final String DIALOG_FOR_NUMERIC_TYPE = "dialogs/editNumericAlertDialog.zul";
    private static final String DIALOG_FOR_ALPHABETIC_TYPE = "dialogs/editAlphabeticAlertDialog.zul";

    @Override
    public void performAction(AlertThreshold alertThreshold, AlertMetaData alertMetaData) {
        // Only the exact, case-sensitive string "Alphabetic" picks the alphabetic dialog; every
        // other type value gets the numeric one, and a null type throws before any dialog is made.
        String zulUrl = alertThreshold.getType().equals("Alphabetic") ? DIALOG_FOR_ALPHABETIC_TYPE : DIALOG_FOR_NUMERIC_TYPE;

        HashMap<String, Object> arg = new HashMap<String, Object>();
        arg.put("threshold", alertThreshold);
        arg.put("alertMetaData", alertMetaData);
        // The map keys "threshold" and "alertMetaData" are the names the dialog page reads its
        // arguments by, so renaming them here breaks the dialog.
        Window window = (Window) Executions.createComponents(zulUrl, null, arg);
        window.doHighlighted();
    }

    @Override
    public String getTitleI18NKey() {
        return "Threshold Configuration";
    }
}
