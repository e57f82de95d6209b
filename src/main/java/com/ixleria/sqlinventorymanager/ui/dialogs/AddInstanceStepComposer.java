/*
 * Controls a wizard step with three radio choices, keeping their selection in the wizard's shared
 * state map so it survives moving between steps. Each of next, back and cancel first saves the
 * radios to that map, and loading the step restores them from it. Next then validates and
 * advances. For admin users who chose automatic registration, validation asks the instance facade
 * for unregistered instances and blocks the step when none exist. After navigation the wizard
 * panel title is reset when the wizard object is present in the state.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Radio;

public class AddInstanceStepComposer extends IxleriaWizardStepBaseComposer implements WelcomeWizardInterface {
    
	private static final long serialVersionUID = 1L;

	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(AddInstanceStepComposer.class);
    protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(AddInstanceStepComposer.class);
       
    @Wire
    protected Radio addInstanceRadio;
    
    @Wire
    protected Radio instanceListRadio;
    
    @Wire
    protected Radio automaticallyRegisterRadio;
    
   
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		loadData();
	}
	
	private  void loadData() {
		// Keys exist only after this step has saved once, so on the first visit the radios keep
		// their page defaults.
		if (state.containsKey("addInstanceRadio")) {
			addInstanceRadio.setChecked((Boolean) state.get("addInstanceRadio"));
		}
		
		if (state.containsKey("instanceListRadio")) {
			instanceListRadio.setChecked((Boolean) state.get("instanceListRadio"));
		}
		
		if (state.containsKey("automaticallyRegisterRadio")) {
			automaticallyRegisterRadio.setChecked((Boolean) state.get("automaticallyRegisterRadio"));
		}
	}
	
    public void  validate() {
    	// Validation applies to admin users only.
    	if (!SessionUtil.isAdmin()) {
    		return;
    	}
    	
    	boolean isAutomaticallyRegisterON = false;
    	
    	// Reads the saved value rather than the radio, so updateState must have run first, as it
    	// does in onClickNext.
    	if (state.containsKey("automaticallyRegisterRadio")) {
    		isAutomaticallyRegisterON = (Boolean) state.get("automaticallyRegisterRadio");
    	}
    	
    	if (isAutomaticallyRegisterON) {
            try {
            	// get the selected radio from InstanceStepComposer.
            	InstanceStepComposer insc = new InstanceStepComposer();
            	String selectedRadio = insc.selectedRadio;
               //get the instances that are not registered yet
				List<SQLelementsInstance> discoveredInstances = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);
                if (discoveredInstances.isEmpty()) {
                	// The exception propagates out of onClickNext before gotoNextStep, so the
                	// wizard stays on this step with the message on the radio.
                	throw new WrongValueException(automaticallyRegisterRadio, 
                			ELFunctions.getMessage("Labels.failed-to-register-instances-no-discovered-found"));
                }
            } catch (InstanceException x) {            
                // The facade error is shown in a box and is not rethrown.
                WebUtil.showErrorBox(x, "Labels.failed-to-get-unregistered-instances");
            }
        } 
    }
    
    public void onClickNext(Event event) throws Exception {
        updateState();
             
        validate();        
        
        gotoNextStep();
        setIxleriaWizardTitle();
    }
    
    @Override
    public void onClickBack(Event event) throws Exception {
    	updateState();
    	
    	 /* Users who are neither guest nor admin go back to step 2.
         */
		if(SessionUtil.isGuest() || SessionUtil.isAdmin()) {
			super.onClickBack(event);
		} else {
			gotoStep(2);
		}
        setIxleriaWizardTitle();
    }
    
    public void onClickCancel(Event event) throws Exception {
    	updateState();
        // On confirmation the wizard is cancelled and this step's component is removed; otherwise
        // the wizard moves to step 4.
        if (WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard",
                "Messages.close-wizard")) {
            cancel(null);
            getSelf().detach();
        } else {
            gotoStep(4);
        }
    }
    
    private void updateState() {
		state.put("addInstanceRadio", addInstanceRadio.isChecked());
		state.put("instanceListRadio", instanceListRadio.isChecked());
		state.put("automaticallyRegisterRadio", automaticallyRegisterRadio.isChecked());
		// Stores this composer itself so other steps can reach it through the state map.
		state.put("AddInstanceStepComposer", this);
		setState(state);
	}
    
    private void setIxleriaWizardTitle() {
        //Change the title of IxleriaWizard 
        IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("welcomeIxleriaWizardObject");
        if (ixleriaWizard != null) {
            ixleriaWizard.getWizardPanel().setTitle("IXLERIA SQL Inventory Manager Setup Wizard");
        }
    }
    
}
