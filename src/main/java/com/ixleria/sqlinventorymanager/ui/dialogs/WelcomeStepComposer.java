/*
 * Runs the first step of a wizard built on the shared wizard step base. Next advances and Back
 * uses the base behaviour. Cancel asks for confirmation, then either cancels and detaches or
 * re-enters step index 1.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

public class WelcomeStepComposer  extends IxleriaWizardStepBaseComposer implements AddInstanceWizardInterface{
	private static final long serialVersionUID = 1L;
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(WelcomeStepComposer.class);
   	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(WelcomeStepComposer.class);
      	
	
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp); 
	
	}

   	public void onClickNext(Event event) throws Exception {	
		gotoNextStep();
   	}

	@Override
	public void onClickBack(Event event) throws Exception {
		super.onClickBack(event);
	}
	
	public void onClickCancel(Event event) throws Exception {
		boolean continueClose = WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard", "Messages.close-wizard");
		
		if (continueClose){
			// The base cancel runs before the component is detached.
			cancel(null);
			getSelf().detach();
		}
		else
		{
			gotoStep(1);
		}
	} 
	
}
