/*
 * Drives a modal ZK dialog that edits one registered SQL Server instance: its owner, location,
 * comments, SQL and WMI credentials, and for cloud instances the linked AWS or Azure account.
 * doAfterCompose loads the instance by the id passed in the execution argument, shows only the
 * sections that fit its type, fills the fields, records the type in the state map and binds the
 * combobox models. The onInitRenderLater listeners then preselect the stored values once the lists
 * render. Test and save both validate credentials first and build an SQLelementsInstance from the
 * form; test opens a status window, while save sends an update and closes.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.AmazonEndPointRegionListFacade;
import com.ixleria.sqlinventorymanager.facade.AmazonRegionEndpointFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.model.AWSAccountDetails;
import com.ixleria.sqlinventorymanager.model.AzureAccountDetails;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.RegistrationStatusWindow;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.json.JSONArray;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;
import org.zkoss.zul.Window;

public class EditInstanceDialog extends ModalDialogTemplate{
	
	public static final String ZUL_URL = "dialogs/editInstanceDialog.zul";

	private static final long serialVersionUID = 1L;
	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(AddInstanceWizard.class);

	/**
	 * Key in the execution argument map under which the caller passes the id of the instance to
	 * edit; doAfterCompose casts the value straight to int.
	 */
	public static final String INSTANCE = "instance";
	/**
	 * Window heights chosen by setWindowSizeWmiCredentialsHidden and
	 * setWindowSizeWmiCredentialsShown, depending on which credential rows are visible.
	 */
	private static final String ALL_CREDENTIAL_CLOSED = "auto";
	private static final String ONE_CREDENTIAL_OPEN = "auto";
	private static final String ALL_CREDENTIALS_OPEN = "auto";
	private static final String WMI_SECTION_HIDED = "auto";
	private static final String WMI_SECTION_HIDED_AND_SQL_CREDENTIALS_OPEN = "auto";

	/**
	 * Id of the instance being edited; it stays 0 when the argument map lacks the INSTANCE key,
	 * and save re-reads the instance by this id.
	 */
	protected int instanceId;

	@Wire
	protected Window editInstanceDialogWindow;
	@Wire
	protected Label titleLabel;
	@Wire
	protected Label instanceNameLabel;

	@Wire
	protected Combobox ownerCombobox;
	@Wire
	protected Combobox locationCombobox;
	@Wire
	protected Textbox commentsTextBox;
	@Wire
	protected Combobox accountTypeSQLCombobox;
	@Wire
	protected Combobox accountTypeWMICombobox;
	@Wire
	protected Textbox loginUsernameSQLTextBox;
	@Wire
	protected Textbox passwordSQLTextBox;
	@Wire
	protected Label SQLloginLabel;
	@Wire
	protected Textbox loginUsernameWMITextBox;
	@Wire
	protected Textbox passwordWMITextBox;
	@Wire
	protected Hbox hboxSQL;
	@Wire
	protected Hbox hboxWMI;
	@Wire
	protected Div wmiDiv;

	
	@Wire
	private Vbox account_type;
	
	private String instanceType;
	
	@Wire
	protected Div amazonFormOuterDivId;
	
	@Wire
	protected Div azureFormOuterDivId;

	
	@Wire
	protected Textbox aws_account_name_textbox;

	@Wire
	protected Textbox aws_access_key_textbox;

	@Wire
	protected Textbox aws_secret_key_textbox;

	@Wire
	protected Combobox aws_region_endpoint_combobox;

	
	@Wire
	protected Textbox azure_account_name_textbox;

	@Wire
	protected Textbox azure_tenant_id_textbox;

	@Wire
	protected Textbox azure_client_id_textbox;

	@Wire
	protected Textbox azure_client_secret_textbox;

	@Wire
	protected Textbox azure_subscription_id_textbox;
	
	@Wire
	protected Radio azurePublicRadio;
	
	
	@Wire
	protected Radio azureGovernmentRadio;
	

	JSONArray amazonendpointsRegions = null;
	
	private String aws_account_name;

	private String aws_access_key;

	private String aws_secret_key;

	private String aws_region_endpoint;

	/**
	 * Id of the linked AWS account, captured at load so that both test and save send the same id
	 * back along with the edited values.
	 */
	private int awsAccountId;
	
	private String azure_account_name;

	private String azure_tenant_id;

	private String azure_client_id;

	private String azure_client_secret;

	private String azure_subscription_id;

	/**
	 * Azure counterpart of awsAccountId, captured at load and sent back unchanged by test and
	 * save.
	 */
	private int azureAccountId;

	/**
	 * 0 means the public Azure radio and 1 the government radio, following the mapping in
	 * doAfterCompose and the onCheck handlers; it starts at 0.
	 */
	private int azure_account_type = 0;

	protected boolean amazonRegionDropDownApi = true;
	
	/**
	 * Reused across test clicks and overwritten field by field each time; save builds fresh
	 * account objects instead.
	 */
	private AWSAccountDetails awsAccountDetails = new AWSAccountDetails();
	
	private AzureAccountDetails azureAccountDetails = new AzureAccountDetails();
	
	/**
	 * Holds the key registeredInstanceType with the value amazon, azure or private, set in
	 * doAfterCompose; test and save read it to decide which cloud account to send.
	 */
	protected Map<String, Object> state = new HashMap<>();
	
	
	/**
	 * Combobox models bound by name in doAfterCompose; their lists come from the facades when the
	 * dialog object is constructed, which is before doAfterCompose runs.
	 */
	public ListModelList<InstanceCredentials.AccountType> accountTypeSQLModel = new BindingListModelList<InstanceCredentials.AccountType>(
			InstanceCredentials.AccountType.getSqlAccountTypes(), false);
	public ListModelList<InstanceCredentials.AccountType> accountTypeWMIModel = new BindingListModelList<InstanceCredentials.AccountType>(
			InstanceCredentials.AccountType.getWmiAccountTypes(), false);
	public ListModelList<String> ownerModel = new BindingListModelList<String>(SQLelementsInstanceFacade.getAllOwners(), false);
	public ListModelList<String> locationModel = new BindingListModelList<String>(SQLelementsInstanceFacade.getAllLocations(), false);
	public ListModelList<String> endPointModel = new BindingListModelList<String>(AmazonEndPointRegionListFacade.getAWSEndPointsRegionList(), false);

	/**
	 * Stored owner and location, kept until their comboboxes render so the onInitRenderLater
	 * listeners can select them.
	 */
	protected String ownerName = null;
	protected String locationName = null;
	protected String key  = null;
	/**
	 * Stored AWS region system name; the region combobox listener maps it to a display name, and
	 * the test path sends it when no display name matches.
	 */
	protected String endPointRegion = null;
	/**
	 * Stored account types, applied by the onInitRenderLater listeners once the account type lists
	 * exist.
	 */
	protected InstanceCredentials.AccountType storedSQLAccountType = null;
	protected InstanceCredentials.AccountType storedWMIAccountType = null;

	protected AnnotateDataBinder binder = null;

    protected static final Logger log = Logger.getLogger(EditInstanceDialog.class);
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// Binder created after super.doAfterCompose so the wired components exist; the models are
		// bound and loaded at the end of this method.
		binder = new AnnotateDataBinder(comp);

		SQLelementsInstance instance = null;

		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) Executions.getCurrent().getArg();
		if (map.containsKey(INSTANCE)) {
			instanceId = (int) map.get(INSTANCE);
		}

		try {
			// toString on the result sits inside the try, so a null instance also lands in the
			// catch: the error box is shown and the dialog detaches before any field is filled.
			instance = SQLelementsInstanceFacade.getSqlElementsInstance(instanceId);
			log.info("EditInstanceDialog ni --->: " +instance.toString());
		} catch (Exception ex) {
			logger.error(ex, "Messages.exception-occurred-getting-instance");
			WebUtil.showErrorBox(ex, "Messages.exception-occurred-getting-instance");
			((Window) getSelf()).detach();
			return;
		}

		// Show only the sections that apply to the instance type
		
		
		instanceType = instance.getInstanceType();
		AWSAccountDetails awsAccount = instance.getAwsAccount();
		
		// String.matches must match the whole string, so "Amazon RDS" takes this branch but a
		// longer type name containing it does not. Cloud types hide the other cloud form and the
		// WMI and account type sections.
		if(instanceType.matches("Amazon EC2|Amazon RDS")) {
			
			
			
			azureFormOuterDivId.setVisible(false);
			
			wmiDiv.setVisible(false);
			account_type.setVisible(false);
			hboxWMI.setVisible(false); 
			
			// Without a linked account the AWS fields stay empty and awsAccountId stays 0.
			if(awsAccount != null) {
				aws_account_name_textbox.setValue(instance.getAwsAccount().getAws_account_name());
				aws_access_key_textbox.setValue(instance.getAwsAccount().getAws_access_key());
				aws_secret_key_textbox.setValue(instance.getAwsAccount().getAws_secret_key());
				awsAccountId = instance.getAwsAccount().getAccount_id();
				// The region is kept as its system name; the combobox shows display names, so
				// onInitRenderAWSEndPointRegionCombobox translates it later.
				endPointRegion = instance.getAwsAccount().getAws_region_endpoint();

			}
			state.put("registeredInstanceType", "amazon");
		} 
		AzureAccountDetails azureAccount = instance.getAzureAccount();
		if(instanceType.matches("Azure VM|Azure Managed Instance|Azure Gov VM|Azure Gov SQL|Azure SQL Server")) {
			
			
			 amazonFormOuterDivId.setVisible(false);
			 
				wmiDiv.setVisible(false);
				account_type.setVisible(false);
				hboxWMI.setVisible(false);

			
			if(azureAccount != null) {
				azure_account_name_textbox.setValue(instance.getAzureAccount().getAzure_account_name());
				azure_tenant_id_textbox.setValue(instance.getAzureAccount().getAzure_tenant_id());
				azure_client_id_textbox.setValue(instance.getAzureAccount().getAzure_client_id());
				azure_client_secret_textbox.setValue(instance.getAzureAccount().getAzure_client_secret());
				azure_subscription_id_textbox.setValue(instance.getAzureAccount().getAzure_subscription_id());
				
				azure_account_type = instance.getAzureAccount().getAzureAccountType();

				// Only 0 and 1 check a radio; any other stored value leaves both unchecked, and
				// save then keeps azure_account_type as loaded.
				if(azure_account_type == 0) {
					azurePublicRadio.setChecked(true);
				} else if(azure_account_type == 1) {
					azureGovernmentRadio.setChecked(true);
				}

				azureAccountId = instance.getAzureAccount().getAccount_id();
			}
			state.put("registeredInstanceType", "azure");
		}
		
		// On-premises types hide both cloud forms and leave the WMI section to the visibility
		// logic below.
		if(instanceType.matches("Private|Physical|Virtual")) {
			amazonFormOuterDivId.setVisible(false);
			azureFormOuterDivId.setVisible(false);
			
			state.put("registeredInstanceType", "private");
		}
		
		
		instanceNameLabel.setValue(instance.getSqlServerName());

		ownerName = instance.getOwner();
		locationName = instance.getLocation();
		commentsTextBox.setValue(instance.getComments());
		
		InstanceCredentials credentials = instance.getInstanceCredentials();
		// Kept so onInitRenderLaterAccountTypeSQLCombobox can preselect it after the list renders;
		// the combobox has no items to select at this point.
		storedSQLAccountType = credentials.getSqlAccountType();
		
		loginUsernameSQLTextBox.setValue(credentials.getSqlUsername());
		passwordSQLTextBox.setValue(credentials.getSqlPassword());
		
		// Applies the same row visibility and label that onChangeAccountTypeSQLCombobox applies,
		// using the stored type.
		SetSqlCredentialsLabel(credentials.getSqlAccountType());
		
		storedWMIAccountType = credentials.getWmiAccountType();
	
		loginUsernameWMITextBox.setValue(credentials.getWmiUsername());
		passwordWMITextBox.setValue(credentials.getWmiPassword());
		
		// These two lines run after the type branches, so they decide the final visibility of
		// hboxWMI and wmiDiv and replace the earlier setVisible(false) calls. The WMI row shows
		// only for a Windows user account, and the WMI section only for non-cloud instances.
		hboxWMI.setVisible(InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(credentials.getWmiAccountType()));
		wmiDiv.setVisible(!instance.isCloudInstance());

		// Binds each model under the name the page's annotations refer to; loadAll then pushes the
		// lists into the comboboxes.
		binder.bindBean("ownerModel", ownerModel);
		binder.bindBean("locationModel", locationModel);
		binder.bindBean("accountTypeSQLModel", accountTypeSQLModel);
		binder.bindBean("accountTypeWMIModel", accountTypeWMIModel);
		binder.bindBean("endPointModel", this.endPointModel);

		binder.loadAll();
		ownerCombobox.setFocus(true);
	}

	/**
	 * Shows the SQL username and password row only for Windows or SQL Server accounts, and labels
	 * it username for Windows and login otherwise. The service account type hides the row, and
	 * validation skips those fields for that type as well.
	 */
	private void SetSqlCredentialsLabel(InstanceCredentials.AccountType accountType) {
		hboxSQL.setVisible(InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountType) || InstanceCredentials.AccountType.SQL_SERVER_USER_ACCOUNT.equals(accountType));
		SQLloginLabel.setValue(InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountType) ? ELFunctions.getLabel("Labels.UI.username") : ELFunctions.getLabel("Labels.UI.login"));
	}

	@Listen("onChange = #accountTypeSQLCombobox")
	public void onChangeAccountTypeSQLCombobox(Event evt) {
		// Reads the new selection on each change, so the SQL row and label follow the choice at
		// once.
		InstanceCredentials.AccountType accountType = accountTypeSQLCombobox.getSelectedItem().getValue();
		SetSqlCredentialsLabel(accountType);
	}
	@Listen("onChange = #accountTypeWMICombobox")
	public void onChangeaccountTypeWMICombobox(Event evt) {
		// Hides the WMI credentials row for the service account type, whose username and password
		// validation skips; any other type shows the row.
		if(InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())){
			hboxWMI.setVisible(false);
		}
		else{
			hboxWMI.setVisible(true);
		}
	}

	@Listen("onClick = #testCredentialsButton")
	public void onClickTestCredentialsButton(Event evt) {
		// Returns silently while a registration status window is already open on this desktop, so
		// a second click cannot stack another window.
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "registrationStatusWindow") != null) {
			return;
		}

		// Throws WrongValuesException when required credentials are blank, which ends the handler
		// before anything is built.
		validateSQLAndWMICredentials();
		SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
		sqlElementsInstance.setSqlServerName(instanceNameLabel.getValue());
	
	
		// Only the visible cloud form is read; for on-premises types both forms are hidden and no
		// account is attached.
		if(amazonFormOuterDivId.isVisible()) {
			awsAccountDetails.setAws_account_name(aws_account_name_textbox.getValue());
			awsAccountDetails.setAws_access_key(aws_access_key_textbox.getValue());
			awsAccountDetails.setAws_secret_key(aws_secret_key_textbox.getValue());
			// Starts from the stored system name, then replaces it with the SystemName of the
			// entry whose DisplayName equals the combobox text, ignoring case. If the region list
			// fails to load, a warning is logged and the stored name is sent.
			awsAccountDetails.setAws_region_endpoint(endPointRegion);
			try {
				for (Object item : AmazonRegionEndpointFacade.getAwsRegionDropDown()) {
					LinkedHashMap<String, String> entry = (LinkedHashMap<String, String>) item;
					if (String.valueOf(aws_region_endpoint_combobox.getValue()).equalsIgnoreCase(entry.get("DisplayName"))) {
						awsAccountDetails.setAws_region_endpoint(entry.get("SystemName"));
					}
				}
			} catch (Exception ex) {
				log.warn("Could not load AWS region list", ex);
			}
			awsAccountDetails.setAccount_id(awsAccountId);
			sqlElementsInstance.setAwsAccountDetails(awsAccountDetails);
		}
		else if(azureFormOuterDivId.isVisible()) {
			azureAccountDetails.setAzure_account_name(azure_account_name_textbox.getValue());
			azureAccountDetails.setAzure_client_id(azure_client_id_textbox.getValue());
			azureAccountDetails.setAzure_client_secret(azure_client_secret_textbox.getValue());
			azureAccountDetails.setAzure_tenant_id(azure_tenant_id_textbox.getValue());
			azureAccountDetails.setAzure_subscription_id(azure_subscription_id_textbox.getValue());
			azureAccountDetails.setAzureAccountType(azure_account_type);
			azureAccountDetails.setAccount_id(azureAccountId);
			sqlElementsInstance.setAzureAccountDetails(azureAccountDetails);
		}

		sqlElementsInstance.setRegisteredInstanceType(state.get("registeredInstanceType").toString());
	
		
		
		sqlElementsInstance.setAttemptLogin(false);

		// Credentials are copied from the current combobox selections and textbox values.
		setInstanceCredentials(sqlElementsInstance);

		// Owner, location and comments are sent trimmed of surrounding whitespace.
		sqlElementsInstance.setOwner(ownerCombobox.getValue().trim());
		sqlElementsInstance.setLocation(locationCombobox.getValue().trim());
		sqlElementsInstance.setComments(commentsTextBox.getValue().trim());

		SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();
		sqlElementsBulkInstance.setSqlServerNames(Arrays.asList(instanceNameLabel.getValue()));
		sqlElementsBulkInstance.setSqlElementsInstance(sqlElementsInstance);

		Map<String, String> registrationStatusMap = new HashMap<String, String>();
		// Status map keyed by server name, with each entry starting at the processing label; the
		// status window receives it through the settings map along with the assembled instance.
		registrationStatusMap.put(instanceNameLabel.getValue(), ELFunctions.getLabel("Labels.processing"));

		Map<String, Object> valueMap = RegistrationStatusWindow.getSettingsMap(registrationStatusMap, "Labels.test-credentials",
				true, false, sqlElementsInstance);

		// doHighlighted shows the status window as a highlighted overlay above this dialog.
		Window registrationStatusWindow = (Window) Executions.createComponents("explorer/registration-status-window.zul", null, valueMap);
		registrationStatusWindow.doHighlighted();
	}
	/**
	 * Keeps azure_account_type in step with the radios, because the test path reads this field
	 * rather than the radios.
	 */
	@Listen("onCheck = #azurePublicRadio")
	public void onCheckAzurePublicRadio() {
		if (azurePublicRadio.isChecked()) {
			azure_account_type = 0;
		}
	}

	@Listen("onCheck = #azureGovernmentRadio")
	public void onCheckAzureGovernmentRadio() {
		if (azureGovernmentRadio.isChecked()) {
			azure_account_type = 1;
		}
	}
	
	@Listen("onClick = #saveButton")
	public void saveEventHandler() throws RestException {
		// Clears any busy mask before validation, which may throw and end the handler.
		Clients.clearBusy();

		validateSQLAndWMICredentials();

		SQLelementsInstance sqlElementsInstance = null;

		try {
			// Re-reads the stored copy rather than reusing the one loaded in doAfterCompose, so
			// fields this dialog does not edit go back as they are currently stored. A failed read
			// closes the dialog, as in doAfterCompose.
			sqlElementsInstance = SQLelementsInstanceFacade.getSqlElementsInstance(instanceId);
		} catch (Exception ex) {
			logger.error(ex, "Messages.exception-occurred-getting-instance");
			WebUtil.showErrorBox(ex, "Messages.exception-occurred-getting-instance");
			((Window) getSelf()).detach();
			return;
		}
		
		
		// Amazon edit field for saving
		if (null != state.get("registeredInstanceType") && (state.get("registeredInstanceType")).equals("amazon")) {
					
					// Builds a new account object and clears the Azure account, so the update
					// carries only the AWS account.
					AWSAccountDetails awsAccount = new  AWSAccountDetails();
				
					aws_account_name = aws_account_name_textbox.getValue();
					aws_access_key = aws_access_key_textbox.getValue();
					aws_secret_key = aws_secret_key_textbox.getValue();
					
					// Translates the chosen display name back to its region system name by a
					// case-insensitive match; when no entry matches, aws_region_endpoint keeps
					// whatever value it held before.
					JSONArray endPoint = AmazonRegionEndpointFacade.getAwsRegionDropDown();
					Iterator<Object> iterator = endPoint.iterator();
					
					while (iterator.hasNext()) {
				         
						LinkedHashMap<String, String> entry = ((LinkedHashMap<String, String>) iterator.next());
				    	 
				    	 String systemName = entry.get("SystemName");
				    	 String displayName = entry.get("DisplayName");

							if (((aws_region_endpoint_combobox.getValue()).toString()).equalsIgnoreCase(displayName)) {
								aws_region_endpoint = systemName;
							}
				    }

					awsAccount.setAws_account_name(aws_account_name);
					awsAccount.setAws_access_key(aws_access_key);
					awsAccount.setAws_secret_key(aws_secret_key);
					awsAccount.setAws_region_endpoint(aws_region_endpoint);
					awsAccount.setAccount_id(awsAccountId);
				
					sqlElementsInstance.setAzureAccount(null);
				
					sqlElementsInstance.setAwsAccount(awsAccount);			
					
				
		} else if (null != state.get("registeredInstanceType") && (state.get("registeredInstanceType")).equals("azure")) {
					// Clears the AWS account. The account type is re-read from the radios and
					// falls back to the loaded value when neither radio is checked.
					AzureAccountDetails azureAccountDetails = new AzureAccountDetails();
				
					azure_account_name = azure_account_name_textbox.getValue();
					azure_client_id = azure_client_id_textbox.getValue();
					azure_client_secret = azure_client_secret_textbox.getValue();
					azure_tenant_id = azure_tenant_id_textbox.getValue();
					azure_subscription_id = azure_subscription_id_textbox.getValue();
					if  (azurePublicRadio.isChecked()) { azure_account_type = 0; }
					else if (azureGovernmentRadio.isChecked()) {azure_account_type = 1; }
				
					azureAccountDetails.setAzure_account_name(azure_account_name);
					azureAccountDetails.setAzure_client_id(azure_client_id);
					azureAccountDetails.setAzure_client_secret(azure_client_secret);
					azureAccountDetails.setAzure_tenant_id(azure_tenant_id);
					azureAccountDetails.setAzure_subscription_id(azure_subscription_id);
					azureAccountDetails.setAzureAccountType(azure_account_type);
					azureAccountDetails.setAccount_id(azureAccountId);

					sqlElementsInstance.setAwsAccount(null);
						
					sqlElementsInstance.setAzureAccount(azureAccountDetails);
				
		}
						
		
		// Set only when doAfterCompose matched one of the known instance types.
		if (null != state.get("registeredInstanceType")) {
			sqlElementsInstance.setRegisteredInstanceType(state.get("registeredInstanceType").toString());
		}

		setInstanceCredentials(sqlElementsInstance);
		sqlElementsInstance.setOwner(ownerCombobox.getValue().trim());
		sqlElementsInstance.setLocation(locationCombobox.getValue().trim());
		sqlElementsInstance.setComments(commentsTextBox.getValue());
		sqlElementsInstance.setSkipValidation(true);
		sqlElementsInstance.setTags(null);

		// On failure the error is shown and the dialog stays open with the user's edits, because
		// the return comes before detach.
		try {
			SQLelementsInstanceFacade.updateInstance(sqlElementsInstance);
		} catch (RestException | InstanceException e) {
			logger.error(e, "Labels.failed-to-update-instance");
			WebUtil.showErrorBox(e, "Labels.failed-to-update-instance");
			return;
		}

		// With autoCreate false, lookup returns null when no application-scope queue of that name
		// exists, and nothing is published. Otherwise subscribers get the refresh event before
		// this dialog closes.
		EventQueue<Event> refreshQueue = EventQueues.lookup("instance-properties-refresh-event-queue", EventQueues.APPLICATION, false);
		if (refreshQueue != null) {
			refreshQueue.publish(new Event("instance-properties-refresh-event", null, null));
		}

		((Window) getSelf()).detach();
	}

	/**
	 * Closes without saving, so all edits are discarded.
	 */
	@Listen("onClick = #closeCancelButton")
	public void closeEventHandler() {
		((Window) getSelf()).detach();
	}

	@Listen("onInitRenderLater = #ownerCombobox")
	public void onInitRenderLaterOwnerCombobox(Event evt) {
		// -1 means no match; indexOf also returns -1 for an owner missing from the list, and then
		// the combobox keeps its own value.
		int selectedIndex = -1;

		if (ownerName != null && !ownerName.isEmpty()) {
			ownerModel.contains(ownerName);
			selectedIndex = ownerModel.indexOf(ownerName);
		}

		if (selectedIndex != -1) {
			ownerCombobox.setSelectedIndex(selectedIndex);
		}
	}

	@Listen("onInitRenderLater = #aws_region_endpoint_combobox")
	public void onInitRenderAWSEndPointRegionCombobox(Event evt) throws RestException {
		// Maps the stored system name to a display name through the facade's region list, ignoring
		// case, then selects that display name's position in endPointModel. For example, a stored
		// name equal to one entry's SystemName selects the row showing that entry's DisplayName.
		// With no match the combobox is left unselected.
		int selectedIndex = -1;

		if (null != endPointRegion) {
			String displayName ="";
			JSONArray endPoint = AmazonRegionEndpointFacade.getAwsRegionDropDown();
			Iterator<Object> iterator = endPoint.iterator();
			
			while (iterator.hasNext()) {
             
				LinkedHashMap<String, String> entry = ((LinkedHashMap<String, String>) iterator.next());
            	 
            	 String systemName = entry.get("SystemName");
				 displayName = entry.get("DisplayName");

					if (endPointRegion.equalsIgnoreCase(systemName)) {
						
						if (displayName != null && !displayName.isEmpty()) {
							endPointModel.contains(displayName);
							selectedIndex = endPointModel.indexOf(displayName);
						}
				
						if (selectedIndex != -1) {
							aws_region_endpoint_combobox.setSelectedIndex(selectedIndex);
						}
					}
        	}
		}
		
	}
	
	
	@Listen("onInitRenderLater = #locationCombobox")
	public void onInitRenderLaterLocationCombobox(Event evt) {
		// Same lookup as the owner combobox: only a stored location that is present in
		// locationModel is selected.
		int selectedIndex = -1;

		if (locationName != null && !locationName.isEmpty()) {
			locationModel.contains(locationName);
			selectedIndex = locationModel.indexOf(locationName);
		}

		if (selectedIndex != -1) {
			locationCombobox.setSelectedIndex(selectedIndex);
		}
	}

	@Listen("onInitRenderLater = #accountTypeSQLCombobox")
	public void onInitRenderLaterAccountTypeSQLCombobox(Event evt) {
		// Defaults to index 0, the first SQL account type, when no type was stored.
		int selectedIndex = 0;

		if (storedSQLAccountType != null) {
			selectedIndex = accountTypeSQLModel.indexOf(storedSQLAccountType);
		}

		accountTypeSQLCombobox.setSelectedIndex(selectedIndex);
	}
	@Listen("onInitRenderLater = #accountTypeWMICombobox")
	public void onInitRenderLaterAccountTypeWMICombobox(Event evt) {
		// Defaults to index 0, the first WMI account type, when no type was stored.
		int selectedIndex = 0;

		if (storedWMIAccountType != null) {
			selectedIndex = accountTypeWMIModel.indexOf(storedWMIAccountType);
		}

		accountTypeWMICombobox.setSelectedIndex(selectedIndex);
	}

	/**
	 * Picks the window height for a hidden WMI section, based only on whether the SQL credential
	 * row is visible.
	 */
	protected void setWindowSizeWmiCredentialsHidden() {
		if (hboxSQL.isVisible()) {
			editInstanceDialogWindow.setHeight(ONE_CREDENTIAL_OPEN);
		} else {
			editInstanceDialogWindow.setHeight(ALL_CREDENTIAL_CLOSED);
		}
	}

	/**
	 * With the WMI section shown, picks one of three heights: both credential rows visible,
	 * neither visible, or exactly one visible.
	 */
	protected void setWindowSizeWmiCredentialsShown() {
		if (hboxSQL.isVisible() && hboxWMI.isVisible()) {
			editInstanceDialogWindow.setHeight(ALL_CREDENTIALS_OPEN);
		} else if (!hboxSQL.isVisible() && !hboxWMI.isVisible()) {
			editInstanceDialogWindow.setHeight(WMI_SECTION_HIDED);
		} else {
			editInstanceDialogWindow.setHeight(WMI_SECTION_HIDED_AND_SQL_CREDENTIALS_OPEN);
		}
	}

	protected void validateSQLAndWMICredentials() {
		// Collects every blank required field instead of stopping at the first, then throws them
		// together so ZK marks each field with its own message. Blank means null or only
		// whitespace; for example, "  " fails.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		// SQL fields are required only when the SQL account type is not the service account type;
		// the WMI check below follows the same rule.
		if(!InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())){
			if (loginUsernameSQLTextBox.getValue() == null || loginUsernameSQLTextBox.getValue().trim().isEmpty()) {

				String msg;
				// The empty-username message says user name for Windows accounts and login name
				// otherwise, matching the label set by SetSqlCredentialsLabel.
				if (InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
					msg = ELFunctions.getMessage("Labels.user-name-can-not-be-empty");
				} else {
					msg = ELFunctions.getMessage("Labels.login-name-can-not-be-empty");
				}

				exs.add(new WrongValueException(loginUsernameSQLTextBox, msg));
			}

			if (passwordSQLTextBox.getValue() == null || passwordSQLTextBox.getValue().trim().isEmpty()) {
				exs.add(new WrongValueException(passwordSQLTextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty")));
			}
		}
		if(!InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())){
			if (loginUsernameWMITextBox.getValue() == null || loginUsernameWMITextBox.getValue().trim().isEmpty()) {
				exs.add(new WrongValueException(loginUsernameWMITextBox, ELFunctions.getMessage("Labels.user-name-can-not-be-empty")));
			}

			if (passwordWMITextBox.getValue() == null || passwordWMITextBox.getValue().trim().isEmpty()) {
				exs.add(new WrongValueException(passwordWMITextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty")));
			}
		}
		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * Copies the selected account types and typed values, including usernames and passwords left
	 * in hidden rows; a null textbox yields null for its field.
	 */
	private void setInstanceCredentials(SQLelementsInstance instance) {
		InstanceCredentials instanceCredentials = new InstanceCredentials();
		instanceCredentials.setSqlAccountType(accountTypeSQLCombobox.getSelectedItem().getValue());
		
		instanceCredentials.setSqlUsername(loginUsernameSQLTextBox == null ? null : loginUsernameSQLTextBox.getValue());
		instanceCredentials.setSqlPassword(passwordSQLTextBox == null ? null : passwordSQLTextBox.getValue());
		
		instanceCredentials.setWmiAccountType(accountTypeWMICombobox.getSelectedItem().getValue());
		instanceCredentials.setWmiUsername(loginUsernameWMITextBox == null ? null : loginUsernameWMITextBox.getValue());
		instanceCredentials.setWmiPassword(passwordWMITextBox == null ? null : passwordWMITextBox.getValue());

		instance.setInstanceCredentials(instanceCredentials);

	}
	
	

	/**
	 * The account name accessors return the values that save stores in its amazon and azure
	 * branches.
	 */
	public String getAws_account_name() {
		return aws_account_name;
	}

	public void setAws_account_name(String aws_account_name) {
		this.aws_account_name = aws_account_name;
	}
	
	public String getAzure_account_name() {
		return azure_account_name;
	}

	public void setAzure_account_name(String azure_account_name) {
		this.azure_account_name = azure_account_name;
	}
	
	
}
