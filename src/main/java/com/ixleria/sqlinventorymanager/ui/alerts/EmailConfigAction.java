/*
 * Opens the email configuration dialog from the ZUL path and shows it in highlighted mode.
 */
package com.ixleria.sqlinventorymanager.ui.alerts;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class EmailConfigAction {

    public static final String ZUL_URL = "dialogs/emailConfigurationDialog.zul";

    public void performAction() {
        Window window = (Window) Executions.createComponents(ZUL_URL, null, null);
        window.doHighlighted();
    }

}
