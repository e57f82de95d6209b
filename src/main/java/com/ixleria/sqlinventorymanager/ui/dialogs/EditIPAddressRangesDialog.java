/*
 * Backs a modal dialog that adds or edits one IP address range for discovery, together with the
 * account type used to scan it. doAfterCompose reads the operation and any existing range from the
 * execution arguments, sets the title and, for Edit, fills the fields; onInitRenderLater then
 * selects the account type and shows the matching credential panel. The add button runs validate,
 * may ask for confirmation on a large range, then saveAndClose builds a new DiscoveryIPRange from
 * the fields. The result and a cancelled flag are stored as attributes on the window before it is
 * detached, and the cancel button sets the flag to true.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredentialsFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;
import com.ixleria.sqlinventorymanager.rest.CredentialsRequest;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions.DiscoveryCenterOptionsComposer.Operation;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;


public class EditIPAddressRangesDialog extends ModalDialogTemplate {
	
	/* ****************
	 * Static Fields
	 * ****************/
	private static final long serialVersionUID = 1L;
	/**
	 * Page path of the dialog's layout, relative to the application's dialog folder.
	 */
	public static final String ZUL = "dialogs/addIPRangesDialog.zul";
	/**
	 * Raw argument map from the execution that opened the dialog, kept after doAfterCompose.
	 */
	protected HashMap<String, Object> args;
	/**
	 * Stays Unknown when the arguments are missing or malformed, which gives the window the
	 * invalid-operation title.
	 */
	protected Operation operation = Operation.Unknown;
	/**
	 * The range being edited; null in Add mode, and that null is what later selects index 0 and
	 * leaves the id unset.
	 */
	protected DiscoveryIPRange storedIpRange;
	
	// Attributes 
	public static final String IP_RANGE = "ipRange";
	/**
	 * Window attribute holding a Boolean: false after a successful save, true when cancel is
	 * clicked.
	 */
	public static final String OPERATION_CANCELLED = "operationCancelled";
	public static final String CURRENT_OPERATION = "currentOperation";
	/**
	 * Largest start-to-end difference that saves without a warning: 16383, so a range spanning
	 * more than 16384 addresses asks for confirmation.
	 */
	private static long SMALL_RANGE_LIMIT = (1024 * 16) - 1;
	
	/**
	 * Accepts four dotted octets of value 0 to 255, each of one to three digits, including forms
	 * such as 001; anything else, spaces included, fails.
	 */
	private static final Pattern IP_ADDRESS_PATTERN = Pattern
			.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)[.]){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
	
	/* *********
	 * Fields
 	 * *********/
	
	public ListModelList<AccountType> accountTypeModel = new BindingListModelList<AccountType>(
			AccountType.getAccountTypesForManageDiscovery(), false);
	
	/**
	 * Created only when doAfterCompose gets past its argument checks.
	 */
	protected AnnotateDataBinder binder = null;
	
	/* *********
	 * Wires
	 * *********/
	@Wire protected Label titleLabel;
	@Wire protected Button addButton;
	@Wire protected IxleriaDropdownList accountTypeCombobox;
	@Wire protected Hlayout credentialsHlayout;
	@Wire protected Textbox loginUsernameWMITextBox;
	@Wire protected Textbox passwordWMITextBox;
	@Wire protected Textbox startIPAddressTextbox;
	@Wire protected Textbox endIPAddressTextbox;
	@Wire protected Checkbox enabledCheckbox;
	@Wire protected Vlayout multipleAccounts;

	/**
	 * Replaced on each save by the full credential list from the facade; if that call fails, the
	 * previous list is kept and it starts empty.
	 */
	private List<DiscoveryCredential> credentials = new ArrayList<>();
	/**
	 * Account type of the stored range, set only in Edit mode and used when the combobox first
	 * renders.
	 */
	private AccountType storedAccountType;
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		
		// Without arguments the dialog keeps its defaults and no binder is created.
		if (Executions.getCurrent().getArg() == null) {
			return;
		}
		
		this.args = (HashMap<String, Object>) Executions.getCurrent().getArg();
		if (!this.args.containsKey(CURRENT_OPERATION)
				|| !(this.args.get(CURRENT_OPERATION) instanceof Operation)) {
			return;
		}
		
		this.operation = (Operation) this.args.get(CURRENT_OPERATION);
		
		// The range is optional here; Edit mode reads it further down without checking for null.
		if ((this.args.containsKey(IP_RANGE)) && (this.args.get(IP_RANGE) instanceof DiscoveryIPRange)) {
			this.storedIpRange = ((DiscoveryIPRange)this.args.get(IP_RANGE));
		}
		
		switch (this.operation) {
			case Add:
				comp.setTitle(ELFunctions.getMessage("Messages.add-ip-address-range"));
				break;
			case Edit:
				comp.setTitle(ELFunctions.getMessage("Messages.edit-ip-address-range"));
				
				// Edit the loaded_window
				this.addButton.setLabel(ELFunctions.getMessage("Messages.save"));
				this.startIPAddressTextbox.setValue(this.storedIpRange.getStartAddress());
				this.endIPAddressTextbox.setValue(this.storedIpRange.getEndAddress());
				this.enabledCheckbox.setChecked(this.storedIpRange.isEnabled());
				this.storedAccountType = this.storedIpRange.getType();
				break;
			case Unknown:
				comp.setTitle("INVALID OPERATION");
		}
		
		// Binding is set up only after the fields are filled, so loadAll pushes the model onto
		// components that already hold the Edit values.
		this.binder = new AnnotateDataBinder(comp);
		this.binder.bindBean("accountTypeModel", this.accountTypeModel);
		
		this.binder.loadAll();
	}
	
	/*****************************************************************
	 * Listeners
	 *****************************************************************/
	
	/* ****************
	 * Button Listeners
	 * **************** */
	
	@Listen("onClick = ixleria-cwf-button#addButton")
	public void addEventHandler() {
		// A WrongValueException here ends the handler, so the range-size check below always sees
		// well-formed addresses with end not below start.
		validate();
		if (isIPRangeBig()) {
			String warningTitle = "Labels.sqlinventorymanager.this-is-large-ip-range";
			String warningMessage = "Labels.sqlinventorymanager.large-ip-warning";
			// Nothing is saved when the user declines the warning, and the dialog stays open.
			boolean confirm = WebUtil.showConfirmationBoxWithWarning(warningMessage, warningTitle);
			if (confirm) {
				saveAndClose();
			}
		} else {
			saveAndClose();
		}
	}
	
	private void saveAndClose() {
		// Read before the credential fetch so the chosen type decides both the multiple-accounts
		// check and which fields are saved.
		AccountType accountType = (AccountType) this.accountTypeCombobox.getSelectedItem().getValue();
		
		// get all discovery credentials
		try {
			CredentialsRequest credentialsRequest=new CredentialsRequest();
			// Sends an empty id list with page and page size of zero, and stores whatever list the
			// facade returns.
			credentialsRequest.setIds(new ArrayList<Integer>());
			credentialsRequest.setPage(0);
			credentialsRequest.setPageSize(0);
			this.credentials = DiscoveryCredentialsFacade.getDiscoveryCredentials(credentialsRequest);
		} catch (RestException e) {
			WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.exception-occured-getting-discovery-credentials");
		}
		
		// A multiple-accounts range cannot be saved while no discovery credentials exist; the
		// dialog stays open after the error box.
		if (AccountType.MULTIPLE_ACCOUNTS.equals(accountType) && credentials.isEmpty()) {
			WebUtil.showErrorBox(new Exception(ELFunctions.getMessage("Labels.sqlinventorymanager.multiple-credentials-error-message")),
					"Labels.sqlinventorymanager.multiple-accounts-error-message");
		} else {
			DiscoveryIPRange ipRange = new DiscoveryIPRange();
			// Carrying the stored id over makes the saved object stand for the edited range rather
			// than a new one.
			if (this.storedIpRange != null) {
				ipRange.setId(this.storedIpRange.getId());
			}
			ipRange.setStartAddress(this.startIPAddressTextbox.getText().trim());
			ipRange.setEndAddress(this.endIPAddressTextbox.getText().trim());
			ipRange.setEnabled(this.enabledCheckbox.isChecked());
			ipRange.setType(accountType);
			// Username and password are kept only for a Windows user account; every other type
			// saves them as null so old credentials are not left on the range.
			if (AccountType.WINDOWS_USER_ACCOUNT.equals(accountType)) {
				ipRange.setUserName(this.loginUsernameWMITextBox.getText());
				ipRange.setEncryptedPassword(this.passwordWMITextBox.getText());
			} else {
				ipRange.setUserName(null);
				ipRange.setEncryptedPassword(null);
			}
			
			((Window) getSelf()).setAttribute(IP_RANGE, ipRange);
			((Window) getSelf()).setAttribute(OPERATION_CANCELLED, false);
			((Window) getSelf()).detach();
		}
	}

	private boolean isIPRangeBig() {
		String endIP = this.endIPAddressTextbox.getText().trim();
		String startIP = this.startIPAddressTextbox.getText().trim();
		if ((getIPAddressLongValue(endIP)- getIPAddressLongValue(startIP)) > SMALL_RANGE_LIMIT) {
			return true;
		}
		return false;
	}
	
	@Listen("onClick = ixleria-cwf-button#closeCancelButton")
	public void closeEventHandler() {
		((Window) getSelf()).setAttribute(EditIPAddressRangesDialog.OPERATION_CANCELLED, true);
		((Window) getSelf()).detach();
	}	
	
	/* ********************
	 * Combobox Listeners
	 * ******************** */	
	
	@Listen("onSelect = #accountTypeCombobox")
	public void onSelectAccountTypeCombobox(Event evt) {
		// Only one of the two credential panels is ever made visible; a type outside these three
		// leaves both as they were.
		if (AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(this.accountTypeCombobox.getSelectedItem().getValue())) {
			this.credentialsHlayout.setVisible(false);
			this.multipleAccounts.setVisible(false);
		} else if (AccountType.WINDOWS_USER_ACCOUNT.equals(this.accountTypeCombobox.getSelectedItem().getValue())) {
			this.credentialsHlayout.setVisible(true);
			this.multipleAccounts.setVisible(false);
		} else if (AccountType.MULTIPLE_ACCOUNTS.equals(this.accountTypeCombobox.getSelectedItem().getValue())) {
			this.credentialsHlayout.setVisible(false);
			this.multipleAccounts.setVisible(true);
		}
	}
	
	@Listen("onInitRenderLater = #accountTypeCombobox")
	public void onInitRenderLaterAccountTypeCombobox() {
		// In Add mode index 0 is selected; in Edit mode the stored type's id is used as the list
		// index.
		Integer accountTypeId = (this.storedIpRange != null) ? this.storedAccountType.getId() : 0;
		
		this.accountTypeCombobox.setSelectedIndex(accountTypeId);
		
		if (AccountType.WINDOWS_USER_ACCOUNT.equals(this.storedAccountType)) {
			this.loginUsernameWMITextBox.setValue(this.storedIpRange.getUserName());
			this.passwordWMITextBox.setValue(this.storedIpRange.getEncryptedPassword());
			// Passing null works because the handler ignores its event; it is called to sync the
			// panels with the selection just made.
			onSelectAccountTypeCombobox(null);
		} else if (AccountType.MULTIPLE_ACCOUNTS.equals(this.storedAccountType)) {
			this.multipleAccounts.setVisible(true);
			onSelectAccountTypeCombobox(null);
		}
	}
	
	/*****************************************************************
	 * Helper Functions
	 *****************************************************************/	
	
	protected void validate() {
		// Validate IP Addresses
		if (this.startIPAddressTextbox.getText().trim().isEmpty()) {
			// Checks run in a fixed order: empty fields, then format, then ordering, so the first
			// problem found is the one shown on its textbox.
			throw new WrongValueException(this.startIPAddressTextbox, ELFunctions.getMessage("Messages.ip-range-start-address-cannot-be-empty"));
		}
		
		if (this.endIPAddressTextbox.getText().trim().isEmpty()) {
			throw new WrongValueException(this.endIPAddressTextbox, ELFunctions.getMessage("Messages.ip-range-end-address-cannot-be-empty"));
		}
		
		if (!IP_ADDRESS_PATTERN.matcher(this.startIPAddressTextbox.getText().trim()).matches()) {
			throw new WrongValueException(this.startIPAddressTextbox, ELFunctions.getMessage("Messages.specify-a-valid-ip-address"));
		}
		
		if (!IP_ADDRESS_PATTERN.matcher(this.endIPAddressTextbox.getText().trim()).matches()) {
			throw new WrongValueException(this.endIPAddressTextbox, ELFunctions.getMessage("Messages.specify-a-valid-ip-address"));
		}
		
		// Equal addresses pass, so a single-address range is allowed.
		if (getIPAddressLongValue(this.endIPAddressTextbox.getText().trim()) < 
				getIPAddressLongValue(this.startIPAddressTextbox.getText().trim())) {
			throw new WrongValueException(this.endIPAddressTextbox, ELFunctions.getMessage("Messages.end-ip-must-be-equal-to-or-higher-than-start-ip"));
		}
		
		// Validate Credentials
		if (!AccountType.WINDOWS_USER_ACCOUNT.equals(this.accountTypeCombobox.getSelectedItem().getValue())) {
			return;
		}
		
		if (this.loginUsernameWMITextBox.getText().trim().isEmpty()) {
			throw new WrongValueException(this.loginUsernameWMITextBox, ELFunctions.getMessage("Labels.user-name-can-not-be-empty"));
		}
		
		if (this.passwordWMITextBox.getText().trim().isEmpty()) {
			throw new WrongValueException(this.passwordWMITextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty"));
		}
	}
	
	protected long getIPAddressLongValue(String ip) {
		// Expects a string that already matches IP_ADDRESS_PATTERN; fewer than four parts would
		// fail the indexing below.
		String[] parts = ip.split("\\.");
		
		long longIp = 0;
		for (int i = 0; i < 4; i++) {
			longIp |= (Long.parseLong(parts[i]) << (24 - (8 * i)));
		}
		
		return longIp;
	}	
	
	@Listen("onClick = #manageDiscoveryCredentialsLink")
	public void onClickManageDiscoveryCredentialsLink() {
		Desktop desktop = Executions.getCurrent().getDesktop();
		// Opening is skipped when a credentials dialog with that id already exists on the desktop,
		// so only one copy is shown.
		if (WebUtil.getComponentById(desktop, "manageDiscoveryCredentialsDialog") != null) {
			return;
		}

		Window window = (Window) Executions.createComponents("dialogs/manageDiscoveryCredentialsDialog.zul", null,  null);
		window.doModal();
	}	
}
