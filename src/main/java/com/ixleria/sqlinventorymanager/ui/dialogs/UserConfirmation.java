/*
 * Shows a confirmation message for a user, with links to close the dialog or start email alert
 * setup. doAfterCompose points the help link at the page help address in a new tab. When the
 * creation arguments carry a user, it shows a configured message built from the part of that name
 * before the first backslash, upper-cased. Done and the close link both detach the window, and the
 * email link runs an EmailConfigAction.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.server.web.Help;
import com.ixleria.sqlinventorymanager.ui.alerts.EmailConfigAction;

import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

@SuppressWarnings("serial")
public class UserConfirmation extends SelectorComposer<Window> {

	   private static final long serialVersionUID = 1L;
	    protected static final String ZUL_URL = "dialogs/userConfirmation.zul";
	    @Wire public Label userName;
	    @Wire public Button doneButton;
	    
	    @Wire protected A closeLink;
	    @Wire protected A addEmailAlertLink;
     
	    protected HashMap<String, Object> args;
	   
	    @Wire protected A dialogHelpLink;
	   
	    @Override
	    public void doAfterCompose(Window comp) throws Exception {
	        super.doAfterCompose(comp);
	        
	        dialogHelpLink.setHref(Help.getPageHelpUrl());
	        dialogHelpLink.setTarget("_blank");
	    	
	    	// An args map that is already set is kept; otherwise the creation arguments are used.
	    	if (args == null) args = (HashMap<String, Object>) Executions.getCurrent().getArg();
	    	
	    	if (args.containsKey("user"))  {
	    		String username = (String) args.get("user");
	    		String[] splitUser=username.split("[\\\\]");
	    		userName.setValue(ELFunctions.getMessageWithParams("Labels.sqlinventorymanager.configure-alerts-message", splitUser[0].toUpperCase()));
	    	}
	    	
	    }
	    
	    @Listen("onClick = #doneButton")
	    public void onClickCloseButton() {
	        ((Window) getSelf()).detach();
	    }
	    @Listen("onClick = #closeLink")
	    public void onClickCloseLink() {
	        ((Window) getSelf()).detach();
	    }
	    
	    @Listen("onClick = #addEmailAlertLink")
	    public void configureEmaillink(){
	      
	        EmailConfigAction action = new EmailConfigAction();
	        action.performAction();
	    }
	    
}
