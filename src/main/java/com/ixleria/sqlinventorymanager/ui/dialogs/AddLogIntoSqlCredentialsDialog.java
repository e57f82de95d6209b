/*
 * Collects a SQL Server username and password in a modal dialog and checks them against the
 * instances passed in by the opener. At compose time the opener's instance list becomes a list of
 * names and one semicolon-joined string. The save handler validates the two text boxes, puts the
 * joined string and the SQL credentials into one instance, and wraps it with the name list in a
 * bulk object for the facade check. Success closes the dialog and shows a confirmation, while a
 * failed check shows an error and leaves the dialog open.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.InstanceStatusThread;
import com.ixleria.sqlinventorymanager.ui.instances.actions.LogIntoSqlInstancesAction;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.zkoss.zhtml.Messagebox;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Composer used to add a new Log into SQL credentials configuration
 */
public class AddLogIntoSqlCredentialsDialog extends ModalDialogTemplate {

	private static final long serialVersionUID = 1L;

	@Wire
	protected Textbox usernameTextBox;

	@Wire
	protected Textbox passwordTextBox;
	
	/**
	 * Key under which the opener passes the list of InstanceViewInstance objects in the execution
	 * arguments.
	 */
	public static String INSTANCE_LIST = "instanceList";
	
	/**
	 * Separator appended after every accepted name, so the joined string also ends with it.
	 */
	String INSTANCE_SPLIT_ARG = ";";
	
	private List<InstanceViewInstance> instances;

	/**
	 * Names matching the server name of an entry here are left out of instanceNames; the list
	 * starts empty.
	 */
	protected List<SQLelementsInstance> sqlElementManagedInstanceWrapperList=new ArrayList<SQLelementsInstance>();
	
	/**
	 * Joined instance names built in doAfterCompose and used as the server name of the instance
	 * sent on save.
	 */
	private String instanceNames;

	protected AnnotateDataBinder binder = null;

	protected InstanceStatusThread bgThread;

	protected List<String> listInstanceNames;

	@Override
	public void doAfterCompose(final Window comp) throws Exception {
		super.doAfterCompose(comp);
		
		listInstanceNames=new LinkedList<String>();
		Execution execution = Executions.getCurrent();
		// When the opener passes no list, instances is null and listInstanceNames stays empty, so
		// instanceNames ends up as an empty string.
		instances = (List<InstanceViewInstance>)execution.getArg().get(INSTANCE_LIST);
		
		if (instances != null) {
    		for(InstanceViewInstance instanceViewInstance : instances) {
    			listInstanceNames.add(instanceViewInstance.getName());
    		}
		}
		
		if(listInstanceNames!=null && listInstanceNames instanceof List<?>){
			
			// For example, names "A" and "B" with no matching wrapper entries give "A;B;".
			instanceNames=new String();
			
		for(String tmp:listInstanceNames){
			if(!(tmp instanceof String))continue;
			// A name is skipped if any wrapper entry has the same server name, compared
			// case-sensitively with equals.
			boolean isExist=false;
			for(SQLelementsInstance cInstance:this.sqlElementManagedInstanceWrapperList){							
					if(cInstance.getSqlServerName().equals(tmp)){
						isExist=true;
					}
				}
			if(!isExist){
				instanceNames +=tmp+ INSTANCE_SPLIT_ARG;
				}
			}
		
		}
		
		// The binder is built after the fields are set so that loadAll pushes their values into
		// the page.
		binder = new AnnotateDataBinder(comp);
		binder.loadAll();
	}

	//get instance credential
	private InstanceCredentials getInstanceCredentials() {
		// SQL credentials come from the two text boxes, or null for a box that was not wired; the
		// WMI side is a Windows account with no username or password.
		InstanceCredentials instanceCredentials = new InstanceCredentials();
		instanceCredentials.setSqlAccountType(InstanceCredentials.AccountType.SQL_SERVER_USER_ACCOUNT);
		instanceCredentials.setSqlUsername((usernameTextBox == null) ? null : usernameTextBox.getValue());
		instanceCredentials.setSqlPassword((passwordTextBox == null) ? null : passwordTextBox.getValue());
		instanceCredentials.setWmiAccountType(InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT);
		instanceCredentials.setWmiUsername(null);
		instanceCredentials.setWmiPassword(null);
		return instanceCredentials;
	}

	/**
	 * Throwing WrongValueException stops the save handler before anything is built and flags the
	 * offending box. Whitespace-only input counts as empty, and the username is checked first, so
	 * only one error shows at a time.
	 */
	private void saveActionValidation() {
		if (usernameTextBox.getText().trim().isEmpty()) {
			throw new WrongValueException(usernameTextBox, ELFunctions.getMessage("Labels.sqlinventorymanager.user-name-cannot-be-empty"));
		} else if (passwordTextBox.getText().trim().isEmpty()) {
			throw new WrongValueException(passwordTextBox, ELFunctions.getMessage("Labels.sqlinventorymanager.user-password-cannot-be-empty"));
		}
	}

	@Listen("onClick = #saveButton")
	public void saveEventHandler() {
		saveActionValidation();
		SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();

		// The single instance carries the joined string, while the bulk object below carries the
		// separate names.
		sqlElementsInstance.setSqlServerName(instanceNames);
		sqlElementsInstance.setAttemptLogin(true);
		sqlElementsInstance.setInstanceCredentials(getInstanceCredentials());
		sqlElementsInstance.setCloudInstance(false);
		sqlElementsInstance.setIntegratedWindowsImpersonation(false);
		sqlElementsInstance.setAttemptLogin(true);
		SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();

		sqlElementsBulkInstance.setSqlServerNames(listInstanceNames);
		sqlElementsBulkInstance.setSqlElementsInstance(sqlElementsInstance);

		try {
			// The dialog is closed and success is shown only when this call returns without
			// throwing.
			SQLelementsInstanceFacade.areBulkConnectionCredentialsValid(sqlElementsBulkInstance, null);
			((Window) this.getSelf()).detach();
			WebUtil.showMessageBox("Messages.sqlinventorymanager.successfully-registered-log-into-sql-instances-message", "Labels.sql-im.login-to-sql-instance-message-box-tittle",
					Messagebox.NONE, true);
		} catch (SQLelementsInstanceException e) {
			// The dialog stays open, so the user can correct the credentials and save again.
			WebUtil.showErrorBox(e, e.getMsgKey());
		}
	}

	/**
	 * Closes the dialog and refreshes the discover view when the dialog component receives
	 * onProcessingDone.
	 */
	@Listen("onProcessingDone = #logIntoSqlInstancesDialog")
	public void onProcessingDone(Event evt) {
		((Window) this.getSelf()).detach();
		LogIntoSqlInstancesAction.refreshDiscoverView();
	}
	
	/**
	 * Both the cancel button and the close link detach the dialog without validating or saving
	 * anything.
	 */
	@Listen("onClick = #cancelButton; onClick = #closeLink")
	public void closeEventHandler() {
		((Window) this.getSelf()).detach();
	}
}
