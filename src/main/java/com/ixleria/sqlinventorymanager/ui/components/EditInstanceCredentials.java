/*
 * Edits the SQL and WMI login credentials for one or more instances inside a macro component,
 * writing every change back into a shared InstanceCredentials object. initializeComponent must run
 * first: it stores the names, credentials and data binder, binds the two account-type models,
 * fills the text boxes and sets which credential rows show. Change listeners then copy each field
 * into the credentials and, for account-type changes, update row visibility and resize the
 * component to one of three heights. The test button validates the fields and opens a status
 * window that checks the credentials against every instance name.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.ui.explorer.RegistrationStatusWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.HtmlMacroComponent;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

@SuppressWarnings("unchecked")
public class EditInstanceCredentials extends HtmlMacroComponent {
	
	private static final long		serialVersionUID		= 1L;
	
	protected AccountType			storedSQLAccountType	= null;
	protected AccountType			storedWMIAccountType	= null;
	
	/**
	 * Component heights for both credential rows visible, neither visible, and exactly one
	 * visible, picked by setWindowSize.
	 */
	private static final String			ALL_CREDENTIALS_OPEN	= "730px";
	private static final String			ALL_CREDENTIAL_CLOSED	= "625px";
	private static final String			ONE_CREDENTIAL_OPEN		= "680px";
	
	private AnnotateDataBinder dataBinder;
	
	public AnnotateDataBinder getAnnotateDataBinder() {
		return dataBinder;
	}
	
	private List<String> instanceNames = new ArrayList<String>();
		
	public List<String> getInstanceNames() {
		return instanceNames;
	}	
		
	/**
	 * Replaced by the caller's object in initializeComponent, so the setters in the listeners
	 * change that object directly.
	 */
	private InstanceCredentials credentials = new InstanceCredentials();
	
	public InstanceCredentials getInstanceCredentials() {
		return credentials;
	}
	
	@Wire
	private Vlayout macroContainerDiv;
	
	public String getWidth() {
		return macroContainerDiv.getWidth();
	}

	@Override
	public void setWidth(String width) {
		macroContainerDiv.setWidth(width);
	}
	
	@Wire
	protected Combobox accountTypeSQLCombobox;
	
	@Wire
	protected Combobox accountTypeWMICombobox;
	
	@Wire
	protected Label SQLloginLabel;
	
	@Wire
	protected Textbox loginUsernameSQLTextBox;
	
	@Wire
	protected Textbox passwordSQLTextBox;
	
	@Wire
	protected Textbox loginUsernameWMITextBox;
	
	@Wire
	protected Textbox passwordWMITextBox;
	
	@Wire 
	protected Hlayout sqlCredentialsHlayout;
	
	@Wire 
	protected Hlayout wmiCredentialsHlayout;
	
	/**
	 * Each model lists only the account types offered for its section and is registered with the
	 * data binder under its field name in initializeComponent.
	 */
	public ListModelList<AccountType> accountTypeSQLModel = new BindingListModelList<AccountType>(AccountType.getSqlAccountTypes(), false);
	public ListModelList<AccountType> accountTypeWMIModel = new BindingListModelList<AccountType>(AccountType.getWmiAccountTypes(), false);
	
	public EditInstanceCredentials() {
		setMacroURI("components/editInstanceCredentials.zul");
		compose();
		
	}
	
	/**
	 * The credentials object is kept by reference, not copied, so all later edits land in it.
	 * Visibility of both rows is set before setWindowSize, which reads it to choose the height.
	 */
	public void initializeComponent(List<String> instanceNames, InstanceCredentials instanceCredentials, AnnotateDataBinder annotateDataBinder) {
		dataBinder = annotateDataBinder; 
		this.instanceNames = instanceNames;
		credentials = instanceCredentials;
		
		dataBinder.bindBean("accountTypeSQLModel", accountTypeSQLModel);
		dataBinder.bindBean("accountTypeWMIModel", accountTypeWMIModel);

		loginUsernameSQLTextBox.setValue(credentials.getSqlUsername());
		passwordSQLTextBox.setValue(credentials.getSqlPassword());
		
		SetSqlCredentialsLabel(credentials.getSqlAccountType());
		
		loginUsernameWMITextBox.setValue(credentials.getWmiUsername());
		passwordWMITextBox.setValue(credentials.getWmiPassword());
		// At start the WMI row shows only for a Windows user account, while a later combobox
		// change hides it only for the service account.
		wmiCredentialsHlayout.setVisible(AccountType.WINDOWS_USER_ACCOUNT.equals(credentials.getWmiAccountType()));
		
		setWindowSize();
		
		accountTypeSQLCombobox.setFocus(true);
	}
	
	/**
	 * Fires after the combobox renders and selects the model entry equal to the stored SQL account
	 * type; indexOf gives -1 when that type is not in the model.
	 */
	@Listen("onInitRenderLater = #accountTypeSQLCombobox")
	public void onInitRenderLaterAccountTypeSQLCombobox(Event evt) {		
		accountTypeSQLCombobox.setSelectedIndex(accountTypeSQLModel.indexOf(credentials.getSqlAccountType()));
	}
	
	@Listen("onInitRenderLater = #accountTypeWMICombobox")
	public void onInitRenderLaterAccountTypeWMICombobox(Event evt) {		
		accountTypeWMICombobox.setSelectedIndex(accountTypeWMIModel.indexOf(credentials.getWmiAccountType()));
	}
	
	/**
	 * Visibility is updated before setWindowSize because the size depends on which rows show, and
	 * the new type is stored last. getSelectedItem is read without a null check, so a selection
	 * must exist.
	 */
	@Listen("onChange = #accountTypeSQLCombobox")
	public void onChangeAccountTypeSQLCombobox(Event evt) {
		SetSqlCredentialsLabel((AccountType) accountTypeSQLCombobox.getSelectedItem().getValue());
		
		setWindowSize();
		
		credentials.setSqlAccountType((AccountType) accountTypeSQLCombobox.getSelectedItem().getValue());
	}

	/**
	 * The SQL row shows for Windows user and SQL Server user accounts and hides for every other
	 * type; its label reads username for a Windows account and login otherwise.
	 */
	private void SetSqlCredentialsLabel(AccountType accountType) {
		sqlCredentialsHlayout.setVisible(AccountType.WINDOWS_USER_ACCOUNT.equals(accountType) || AccountType.SQL_SERVER_USER_ACCOUNT.equals(accountType));
		SQLloginLabel.setValue(AccountType.WINDOWS_USER_ACCOUNT.equals(accountType) ? ELFunctions.getLabel("Labels.UI.username") : ELFunctions.getLabel("Labels.UI.login"));
	}
	
	@Listen("onChange = #accountTypeWMICombobox")
	public void onChangeAccountTypeWMICombobox(Event evt) {
		if (AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())) {					
			wmiCredentialsHlayout.setVisible(false);
		}
		else {
			wmiCredentialsHlayout.setVisible(true);
		}
		
		setWindowSize();
		
		credentials.setWmiAccountType((AccountType) accountTypeWMICombobox.getSelectedItem().getValue());
	}

	/**
	 * Each text box listener copies the box's current value into the matching credentials field,
	 * storing null when the box is null.
	 */
	@Listen("onChange = #loginUsernameSQLTextBox")
	public void onChangeLoginUsernameSQLTextBox(Event evt) {
		credentials.setSqlUsername(loginUsernameSQLTextBox == null ? null : loginUsernameSQLTextBox.getValue());
	}
	
	@Listen("onChange = #passwordSQLTextBox")
	public void onChangePasswordSQLTextBox(Event evt) {
		credentials.setSqlPassword(passwordSQLTextBox == null ? null : passwordSQLTextBox.getValue());
	}
	
	@Listen("onChange = #loginUsernameWMITextBox")
	public void onChangeLoginUsernameWMITextBox(Event evt) {
		credentials.setWmiUsername(loginUsernameWMITextBox == null ? null : loginUsernameWMITextBox.getValue());
	}
	
	@Listen("onChange = #passwordWMITextBox")
	public void onChangePasswordWMITextBox(Event evt) {
		credentials.setWmiPassword(passwordWMITextBox == null ? null : passwordWMITextBox.getValue());
	}
	
	/**
	 * Validation runs first and throws if any required field is blank, which stops the method
	 * before any window opens.
	 */
	@Listen("onClick = #testCredentialsButton")
	public void onClickTestCredentialsButton(Event evt) {
		validateInstanceCredentials();
		
		SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();

		sqlElementsBulkInstance.setSqlServerNames(instanceNames);
		
		SQLelementsInstance instance = new SQLelementsInstance();
		
		instance.setInstanceCredentials(credentials);
		
		sqlElementsBulkInstance.setSqlElementsInstance(instance);

		Map<String,String> registrationStatusMap = new HashMap<String,String>();

		// Every instance starts with the processing label; duplicate names collapse into one map
		// entry.
		for(String tmp : instanceNames) {
			registrationStatusMap.put(tmp, ELFunctions.getLabel("Labels.processing"));
		}
		
		Map<String, Object> valueMap = RegistrationStatusWindow.getSettingsMap(registrationStatusMap, "Labels.test-credentials", true, false, instance);
		
		// The window is built from its page with the settings map as arguments and shown
		// highlighted over the current page.
		Window registrationStatusWindow = (Window) Executions.createComponents("explorer/registration-status-window.zul", null, valueMap);
		
		registrationStatusWindow.doHighlighted();
	}
	
	/**
	 * Sets this component's height, not the wired container's, from the current visibility of the
	 * two credential rows.
	 */
	protected void setWindowSize() {
		if(sqlCredentialsHlayout.isVisible() && wmiCredentialsHlayout.isVisible()) {
			setHeight(ALL_CREDENTIALS_OPEN);
		}
		else if(!sqlCredentialsHlayout.isVisible() && !wmiCredentialsHlayout.isVisible()) {
			setHeight(ALL_CREDENTIAL_CLOSED);
		}
		else {
			setHeight(ONE_CREDENTIAL_OPEN);
		}
	}
		
	/**
	 * Collects errors for all blank fields before throwing, so every bad field is flagged in one
	 * pass. A section is checked only when its account type is not the service account. Values are
	 * trimmed, so a field of only spaces counts as blank.
	 */
	public void validateInstanceCredentials() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		
		if (!AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
			if(loginUsernameSQLTextBox.getValue() == null || loginUsernameSQLTextBox.getValue().trim().isEmpty()) {
				String msg;
				
				// The SQL login message depends on account type, matching the username or login
				// label chosen by SetSqlCredentialsLabel.
				if (AccountType.WINDOWS_USER_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
					msg = ELFunctions.getMessage("Labels.user-name-can-not-be-empty");
				}
				else {
					msg = ELFunctions.getMessage("Labels.login-name-can-not-be-empty");
				}
				
				exs.add(new WrongValueException(loginUsernameSQLTextBox, msg));
			}
			
			if(passwordSQLTextBox.getValue() == null || passwordSQLTextBox.getValue().trim().isEmpty()) {
				exs.add(new WrongValueException(passwordSQLTextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty")));
			}
		}
		
		
		if(!AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())) {
			if(loginUsernameWMITextBox.getValue() == null || loginUsernameWMITextBox.getValue().trim().isEmpty()) {
				exs.add(new WrongValueException(loginUsernameWMITextBox, ELFunctions.getMessage("Labels.user-name-can-not-be-empty")));
			}
			
			if(passwordWMITextBox.getValue() == null || passwordWMITextBox.getValue().trim().isEmpty()) {
				exs.add(new WrongValueException(passwordWMITextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty")));
			}
		}
		
		// WrongValuesException carries one WrongValueException per bad field, each tied to its
		// text box.
		if(!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
}
