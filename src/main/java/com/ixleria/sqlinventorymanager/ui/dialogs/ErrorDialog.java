/*
 * Shows an error message in a modal window and sends the user to the overview page when it is
 * dismissed. The text comes from the "errorMessage" argument given when the window is created; OK
 * redirects to "/overview/" and detaches the window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class ErrorDialog  extends ModalDialogTemplate {
	public static final String ZUL_URL = "dialogs/errorDialog.zul";
	public static final String ERROR_MESSAGE = "errorMessage";
	private static final long serialVersionUID = 1L;

	protected AnnotateDataBinder binder = null;
	
	@Wire
    protected Label errorMessageLabel;
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		binder = new AnnotateDataBinder(comp);
		// A missing or non-String argument is ignored, leaving the label as the ZUL page defines
		// it.
		if(Executions.getCurrent().getArg().get(ERROR_MESSAGE)!= null && (Executions.getCurrent().getArg().get(ERROR_MESSAGE) instanceof String)){
			errorMessageLabel.setValue((String)Executions.getCurrent().getArg().get(ERROR_MESSAGE));
		}
        binder.loadAll();
	}
	
	@Listen("onClick = #okButton")
	public void closeEventHandler() {
		Executions.getCurrent().sendRedirect("/overview/");
		((Window) getSelf()).detach();
	}

}
