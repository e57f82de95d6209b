/*
 * Opens the welcome wizard's first modal screen. Next detaches this window and opens the wizard
 * zul as a new modal window. Close asks for confirmation first.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

public class WelcomeDialogNew extends ModalDialogTemplate {
	private static final long serialVersionUID = 1L;
	public static final String ZUL_URL = "dialogs/welcomeWizardDialog.zul";
   	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(WelcomeStepComposer.class);
   	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(WelcomeStepComposer.class);
   	
   	@Wire protected Button closeButton;
   	@Wire protected Button nextButton;
   	
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);	
	}

	@Listen("onClick = #nextButton")
	public void onClickNext() {
		Window dialog = (Window)getSelf();
		// This window is detached first; the wizard is then created with no parent and shown
		// modal.
		dialog.detach();
		Window window = (Window)Executions.createComponents("dialogs/welcomeWizardNew.zul", null, null);
		window.doModal();
	}	
	
	@Listen("onClick = #closeButton")
	public void onClickClose() {
		// If the user declines, this window stays open.
		boolean continueClose = WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard", "Messages.close-wizard");
		if (continueClose){
			((Window)getSelf()).detach();
		}
	}
	


}
