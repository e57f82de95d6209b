/*
 * Runs the last step of the welcome wizard. It works on the shared state map that earlier steps
 * fill under string keys. Every navigation handler first copies the discovery checkbox into that
 * map through updateState. On submit it saves the alert opt-in and email for all users. For
 * non-guests it also saves product configuration, saves discovery options for admins, and then
 * runs the chosen follow-up: open the add-instance wizard, redirect to the discovered-instance
 * list, or bulk-register all unregistered discovered instances.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.ProductConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Window;

public class WelcomeFinishStepComposer extends IxleriaWizardStepBaseComposer implements WelcomeWizardInterface{
	
	private static final long serialVersionUID = 1L;
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(WelcomeFinishStepComposer.class);
   	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(WelcomeFinishStepComposer.class);
      	
	@Wire protected Checkbox runDiscoveryCheckbox;
	
	/**
	 * Set only by registerDiscoveredInstances. It becomes true as soon as addInstances returns,
	 * even when some instances failed, and stays false after any earlier failure.
	 */
	private boolean instancesRegistered;
	
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp); 
		loadData();
	}

	private void loadData() {
		// Non-admins get a disabled checkbox and no restore. For admins, a value saved on an
		// earlier visit wins over the discovery configuration's flag.
		if(!SessionUtil.isAdmin()){
			runDiscoveryCheckbox.setDisabled(true);
		}
		else if(state.containsKey("runDiscoveryCheckbox")){
			runDiscoveryCheckbox.setChecked((Boolean) state.get("runDiscoveryCheckbox"));
		}
		else if(state.containsKey("config")){
			DiscoveryConfiguration config = ((DiscoveryConfiguration)state.get("config"));
			runDiscoveryCheckbox.setChecked(config.getIsDiscoveryEnabled());					
		}
	}

	@Listen("onClick = #runDiscoveryCheckbox")
	public void onClickDiscoveryCheckbox(){
	}
	
   	/**
   	 * State is saved before the step changes, and the wizard title is set again afterwards.
   	 */
   	public void onClickNext(Event event) throws Exception {	
		updateState();
		gotoNextStep();
		setIxleriaWizardTitle();
   	}

	@Override
	public void onClickBack(Event event) throws Exception {
		updateState();
		if (SessionUtil.isGuest())
		{
			// Guests jump back to step index 1 instead of the previous step.
			gotoStep(1); 
		}
		else 	
		{
			super.onClickBack(event);
		}
		setIxleriaWizardTitle();
	}

	@Override
	public void onClickSubmit(Event event) throws Exception{
		// State is updated before the base submit so it holds the current checkbox value. The
		// alert subscription is saved for guests too.
		updateState();
		super.onClickSubmit(event);
		saveAlertSubscriptionConfig();
		
		if (!SessionUtil.isGuest())
		{
			saveProductConfig();	
			if(SessionUtil.isAdmin()){
				saveDiscoveryOption();
			}
			performAddInstanceAction(); 
		}
		else
		{
			close();
		}
	}
	
	private void saveDiscoveryOption() {
		if(SessionUtil.isAdmin()){
			if(state.containsKey("manageDiscoveryStepComposer")){
				ManageDiscoveryStepComposer managetDiscoveryStepComposer = ((ManageDiscoveryStepComposer)state.get("manageDiscoveryStepComposer"));
				managetDiscoveryStepComposer.saveDiscoveryOptions();
			}
		}
	}

	private void saveProductConfig() {
		try{
 			ProductConfiguration productConfiguration = new ProductConfiguration();
 			// Reads the auto-register choice that an earlier step left in state.
 			productConfiguration.setAutoRegisterDiscoveredInstances((Boolean)state.get("autoRegisterRadio"));
 			ProductConfigurationFacade.setProductConfiguration(productConfiguration);
 		}
 		catch(InstanceException x){
 			// The error is logged and shown, but submit goes on with the remaining saves.
 			logger.error(x, "Messages.exception-occurred-setting-product-configuration");
 			WebUtil.showErrorBox(x, x.getMessage());
 		}		
	}

	private void performAddInstanceAction() throws Exception 
	{
		// The three radio keys are tested in order and the first true one wins. The instance-list
		// branch redirects without calling close.
		if((Boolean)state.get("addInstanceRadio"))
		{
			close();
			if(!SessionUtil.isGuest())
			{
				Window window = (Window)Executions.createComponents("dialogs/addInstanceWizard-new.zul", null, null);
				window.doModal();
			}
		}
		else if((Boolean)state.get("instanceListRadio"))
		{
			Executions.sendRedirect("instances?filter=discovered");
		}
		else if((Boolean)state.get("automaticallyRegisterRadio"))
		{				
			registerDiscoveredInstances();
			// Registration can fail through a lookup error, no discovered instances, or an
			// addInstances error; the wizard then closes without the success box.
			if(!instancesRegistered)
			{
				close();
				return;
			}
			WebUtil.showSuccessBoxThatStopsExecution("Messages.sqlinventorymanager.successfully-registered-instances-message");
			//refresh the dashboard when it is active
			EventQueue<Event> q = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION, false);
			if (q != null)
	        {
	            q.publish(new Event("dashboard-instance-refresh-event", null, null));
	        }
			close();
		}
	}

	private void close() throws Exception {
		// The base wizard's cancel runs first, then this step's component is detached.
		cancel(null);
		getSelf().detach();
	}
		
	private void registerDiscoveredInstances() 
	{
		instancesRegistered = false;
		try {			
			InstanceStepComposer insc = new InstanceStepComposer();
			// The filter comes from the selectedRadio field of a freshly created
			// InstanceStepComposer, not from a composed step.
			String selectedRadio = insc.selectedRadio;
			List<SQLelementsInstance> discoveredInstances = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);
			if(!discoveredInstances.isEmpty())
			{
				List<String> discoveredInstanceNames = new ArrayList<String>();
				for(SQLelementsInstance instance : discoveredInstances)
				{
					discoveredInstanceNames.add(instance.getSqlServerName());				
				}
				// This template has an empty name and skips validation; it is sent with every
				// discovered name in one bulk request.
				SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
				sqlElementsInstance.setSqlServerName("");
				sqlElementsInstance.setSkipValidation(true); //set this to true so the validation isn't done				
				SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();
				sqlElementsBulkInstance.setSqlServerNames(discoveredInstanceNames);
				sqlElementsBulkInstance.setSqlElementsInstance(sqlElementsInstance);
				Map<String, String> registrationStatusMap = new HashMap<String, String>();				
				try
				{
					List<SQLInstanceConnectionStatus> returnStatus = SQLelementsInstanceFacade.addInstances(sqlElementsBulkInstance);
					instancesRegistered = true;
					for(SQLInstanceConnectionStatus status : returnStatus)
					{
						// Only error code 1 is treated as failure. Example: three statuses with
						// two at code 1 give a map of size 2, so the plural title below is used.
						if(status.getErrorCode() == 1)
						{
							registrationStatusMap.put(status.getSqlServerName(), status.getErrorMsg());							
						}
					}
    				if(!registrationStatusMap.isEmpty())
    				{    					
    					HashMap<String, Object> valueMap = new HashMap<String, Object>();
    					valueMap.put("messageMap", registrationStatusMap);
    					valueMap.put("titleMessage", ELFunctions.getLabel(registrationStatusMap.size() > 1 ? "Errors.failed-to-add-instances" : "Errors.failed-to-add-an-instance"));    	            	
    					// The failures map and title are passed as arguments to the status window,
    					// which is shown highlighted.
    					Window window = (Window)Executions.createComponents("explorer/registration-status-window.zul", null, valueMap);
    	            	window.doHighlighted();
	            	}	  					
				}
				catch(InstanceException exception)
				{
					WebUtil.showErrorBox(exception, "Errors.failed-to-add-an-instance");
					// Returning here leaves instancesRegistered false.
					return;
				}
			}
			else
			{
				WebUtil.showErrorBox("Labels.failed-to-register-instances-no-discovered-found");				
			}			
		}
		catch(InstanceException x) {
			WebUtil.showErrorBox(x, "Labels.failed-to-get-unregistered-instances");
			// A lookup failure detaches this step's component, and performAddInstanceAction then
			// calls close.
			getSelf().detach();
		}		
	}
           	
   	private void saveAlertSubscriptionConfig() 
   	{
   		try 
		{			
   			// Skipped when no earlier step stored the alert checkbox. The email is saved only when
   			// the user opts in, so opting out keeps the stored address.
   			if(state.containsKey("alertEmailCheckbox"))
   			{
   				boolean isAlertEmailChecked = setSubscription();
   				if (isAlertEmailChecked) 
   					saveAlertEmail();
   			}
		}
		catch(RestException x)
		{
			WebUtil.showErrorBox(x, "Errors.failed-to-save-user-preferences");
			// After detaching, onClickSubmit still goes on with its remaining saves.
			getSelf().detach();
		}		
	}

	private boolean setSubscription() throws RestException 
	{
		boolean isAlertEmailChecked = (Boolean)state.get("alertEmailCheckbox");
		UserAlertSubscription userAlertSibscription = new UserAlertSubscription();
		userAlertSibscription.setUserId(com.ixleria.server.web.session.SessionUtil.getCurrentUser().getId());
		userAlertSibscription.setOptIn(isAlertEmailChecked);
		UserFacade.setUserAlertSubscription(userAlertSibscription);   					
		return isAlertEmailChecked;
	}

	private void saveAlertEmail() throws RestException 
	{
		String alertEmailValue = (String)state.get("alertEmailTextbox");
		alertEmailValue = StringUtils.isEmpty(alertEmailValue) ? alertEmailValue : alertEmailValue.trim();
		User user = com.ixleria.server.web.session.SessionUtil.getCurrentUser();
		UserFacade.setUserEmailAddress(user.getId(), alertEmailValue);
		user.setEmail(alertEmailValue);
	}
   	
   	private void updateState()
   	{
   		// Stored under the key that loadData reads back when this step is shown again.
   		state.put("runDiscoveryCheckbox", runDiscoveryCheckbox.isChecked());
   		updateConfigWithDiscoveryOption();
   		setState(state);
   	}
   	
   	private void updateConfigWithDiscoveryOption(){
   		// Keeps the shared discovery configuration in step with the checkbox, so later readers of
   		// "config" see the user's choice.
   		if(state.containsKey("config")){
   			DiscoveryConfiguration config = ((DiscoveryConfiguration)state.get("config"));
   			config.setIsDiscoveryEnabled(runDiscoveryCheckbox.isChecked());
   		}
   	}

	public void onClickCancel(Event event) throws Exception {
		updateState();
		// State is saved before asking, so declining keeps the current choice when the step is
		// re-entered.
		boolean continueClose = WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard", "Messages.close-wizard");
		if (continueClose)
		{
			close();
		}
		else
		{
			gotoStep(5); //this should be the index of this step [Current Step]
		}
	}

	private void setIxleriaWizardTitle() {
		// The wizard object is read from state; if it is absent the title is left unchanged.
		IxleriaWizard ixleriaWizard = (IxleriaWizard)state.get("welcomeIxleriaWizardObject");
		if(ixleriaWizard != null){
			ixleriaWizard.getWizardPanel().setTitle("IXLERIA SQL Inventory Manager Setup Wizard");
		}
	}





	
}
