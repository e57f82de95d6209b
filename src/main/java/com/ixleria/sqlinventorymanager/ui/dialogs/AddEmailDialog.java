/*
 * Collects an e-mail address in a modal dialog and subscribes it to alerts of one criticality for
 * an instance and service type. doAfterCompose copies the optional execution arguments into
 * fields. Saving validates the address, then either reuses the subscription from the passed list
 * that has the same address or creates a new one. It fills that subscription in, sends it through
 * the user facade and closes the dialog.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Button;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class AddEmailDialog extends ModalDialogTemplate {
	
    public static final String ZUL_URL = "dialogs/addEmailDialog.zul";
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Accepts either the empty string or local-part@domain with a final dot segment of at least
     * two letters; because the empty string matches, emptiness is rejected separately in
     * isValidEmailId.
     */
    public static final String EMAIL_CONSTRAINT = "((^$)|(^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$))";
    
    
    @Wire
    protected Textbox emailTextBox;    
    
    @Wire
    protected Button saveButton;
    
    @Wire
    protected Button closeCancelButton;
    
    /**
     * Holds the reused or newly built subscription that is finally sent.
     */
    UserAlertSubscription subscription;
    List<UserAlertSubscription> subscriptions;
    
    
    private Integer instanceId;
    
    private InstanceType serviceType = InstanceType.ALL;
    
    private String emailId;
    
    /**
     * Any value other than "critical" is treated as warning; it must be passed, since
     * subscribeEmail calls equals on it.
     */
    private String criticality;
    
    @Listen("onClick = button#saveButton")
    public void saveEventHandler() throws RestException {
    	// The constraint is attached at save time so that the isValid call in isValidEmailId
    	// checks the text against the pattern.
    	emailTextBox.setConstraint("/"+EMAIL_CONSTRAINT +"/: "+ ELFunctions.getMessage("Messages.sqlinventorymanager.UI.email-address-is-invalid"));
    	if (isValidEmailId()) {
    		emailId = emailTextBox.getText().trim();
    		subscribeEmail();
    		((Window) getSelf()).detach();
    	}
    }
    
    private void subscribeEmail() throws RestException {
    	// Without a subscription list no lookup is done, and a new subscription is built.
    	if(subscriptions!=null)
    		subscription = checkSubscriptionInOtherCriticality();
		if(subscription == null)
		{
			 subscription = new UserAlertSubscription();
             // A new subscription starts with both flags off and turns on only the one matching
             // the criticality.
             subscription.setCritical(false);
             subscription.setWarning(false);
             if(criticality.equals("critical"))
             {
            	 subscription.setCritical(true);
             }else
             {
            	 subscription.setWarning(true);
             }
		}else{
			// An existing subscription keeps its other flag, so an address already on warning
			// alerts that is added for critical ends with both flags set.
			if(criticality.equals("critical"))
            {
				subscription.setCritical(true);
           	}
			else{
				subscription.setWarning(true);
           	 }					
		}
		// These fields are written on both branches, so a reused subscription takes this dialog's
		// instance, service type and address.
		subscription.setInstanceId(instanceId);
		subscription.setServiceType(serviceType.getInstanceType());	
		subscription.setEmail(emailId);
        subscription.setDefaultOptIn(true);
        UserFacade.setUserAlertSubscription(subscription);
    }
    
    private UserAlertSubscription checkSubscriptionInOtherCriticality() {
    	// CollectionUtils.find returns the first entry whose e-mail equals the typed address
    	// exactly, or null when none does.
    	UserAlertSubscription found = (UserAlertSubscription) CollectionUtils.find(subscriptions, new Predicate() {
			
			@Override
			public boolean evaluate(Object subscription) {
				return ((UserAlertSubscription)subscription).getEmail().equals(emailId);
			}
		});
		
		return found;
	}

	@Override
	public void doAfterCompose(Window component) throws Exception {
		super.doAfterCompose(component);
		 Execution execution = Executions.getCurrent();
		 Object object = execution.getArg().get("instanceId");  
		 // Each argument is taken only when present with the expected type; otherwise the field
		 // keeps its default, null for the instance id and ALL for the service type.
		 if(object!=null && object instanceof Integer){
			 instanceId = (Integer) object;
		 }
		 object = execution.getArg().get("serviceType");  
		 if(object!=null && object instanceof InstanceType){
			 serviceType = (InstanceType) object;
		 }
		 object = execution.getArg().get("criticality");  
		 if(object!=null && object instanceof String){
			 criticality = (String) object;
		 }
		 object = execution.getArg().get("subscriptions");  
		 if(object!=null){
			 subscriptions = (List<UserAlertSubscription>) object;
		 }
	 }
    
    @Listen("onClick = button#closeCancelButton")
    public void closeEventHandler() {
    	((Window) getSelf()).detach();
    }
    
    public boolean isValidEmailId() {
    	// Checked before the pattern because the pattern itself accepts an empty string.
    	if (emailTextBox.getText() == null || emailTextBox.getText().isEmpty()) {
    		emailTextBox.setErrorMessage(ELFunctions.getMessage("Labels.sqlinventorymanager.email-address-can-not-be-empty"));
    		return false;
    	} else {
    		if (!emailTextBox.isValid()) {
    			emailTextBox.setErrorMessage(ELFunctions.getMessage("Messages.sqlinventorymanager.UI.email-address-is-invalid"));
    			return false;
    		} else {
    			// Everything seems to be ok.
    			return true;
    		}
    	}
    }
}
