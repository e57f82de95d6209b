/*
 * Runs one step of an add-instance wizard that collects SQL and WMI credentials, plus AWS or Azure
 * account details, for one or more instance names. When the step is composed, it builds the
 * account-type comboboxes and restores earlier entries from the inherited `state` map. It then
 * shows the cloud forms according to the SELECTED_RADIO and checkbox flags in that map, loading
 * AWS region names once. Next and Test Credentials first store the visible cloud form's details in
 * `state`, then validate the SQL/WMI fields and throw WrongValuesException on bad input. Back and
 * Cancel save only the SQL/WMI fields. Test Credentials opens a modal status window for the
 * de-duplicated instance list and removes the names that window reports as selected.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.AmazonRegionEndpointFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.model.AWSAccountDetails;
import com.ixleria.sqlinventorymanager.model.AzureAccountDetails;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.RegistrationStatusWindow;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceStateInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.zkoss.json.JSONArray;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * The inherited `state` map is the only link to other steps: every key written by updateState, the
 * Azure radio handlers and amazonAzureConnectionCredentials is read back in doAfterCompose or
 * renderDivComponents when the step is composed again.
 */
public class CredentialStepComposer extends IxleriaWizardStepBaseComposer implements InstanceStateInterface, AddInstanceWizardInterface {

    private static final Logger log = Logger.getLogger(CredentialStepComposer.class);

    private static final long serialVersionUID = 1L;

    @Wire
    protected Textbox loginUsernameSQLTextBox;

    @Wire
    protected Textbox passwordSQLTextBox;

    @Wire
    protected Combobox accountTypeSQLCombobox;

    @Wire
    protected Combobox accountTypeWMICombobox;

    @Wire
    protected Textbox loginUsernameWMITextBox;

    @Wire
    protected Textbox passwordWMITextBox;

    @Wire
    protected Hbox hboxSQL;

    @Wire
    protected Hbox hboxWMI;

    @Wire
    protected Button testCredentialsButton;

    @Wire
    protected Label SQLloginLabel;

    @Wire
    protected Div wmiDiv;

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
    protected Div azureFormOuterDivId;

    @Wire
    protected Div amazonFormOuterDivId;

    @Wire
    protected Radio azurePublicRadio;

    @Wire
    protected Radio azureGovernmentRadio;

    /**
     * Filled only by amazonRegionDropdown. amazonAzureConnectionCredentials iterates it to turn
     * the chosen display name into a system name, so it must be set before the AWS form's values
     * are read.
     */
    JSONArray amazonendpointsRegions = null;

    // Amazon Credentials
    private String aws_account_name, aws_access_key, aws_secret_key, aws_region_endpoint;

    // Azure Credentials
    private String azure_account_name, azure_tenant_id;

    private String azure_client_id, azure_client_secret, azure_subscription_id;

    /**
     * 0 stands for the Public radio and 1 for the Government radio, in both directions: restoring
     * from state and reading the form back.
     */
    private int azure_account_type = 0;

    private Map<String, String> endPointMap;

    /**
     * One-shot guard, cleared on the first call, so the region items are appended to the combobox
     * only once per composer; a second run would append every region again.
     */
    protected boolean amazonRegionDropDownApi = true;

    // Constructing AWS POJO
    AWSAccountDetails awsAccountDetails = new AWSAccountDetails();

    // Constructing AZURE POJO
    private AzureAccountDetails azureAccountDetails = new AzureAccountDetails();

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        // The order matters: loadAccountTypes builds the items that setDefaultSelection searches.
        // setDefaultSelection fires the change handlers, which blank the username and password
        // boxes, so the saved texts below must be restored after it.
        super.doAfterCompose(comp);
        loadAccountTypes();
        setDefaultSelection();

        if (state.containsKey("wmiConnectionClick")) {
            loginUsernameSQLTextBox.setFocus((Boolean) state.get("wmiConnectionClick"));
        }
        if (state.containsKey("sqlCOnnectionClick")) {
            loginUsernameWMITextBox.setFocus((Boolean) state.get("sqlCOnnectionClick"));
        }
        // Fill the sqlUsername and sqlPassword fields
        if (state.containsKey("sqlUsername")) {
            loginUsernameSQLTextBox.setText((String) state.get("sqlUsername"));
        }
        if (state.containsKey("sqlPassword")) {
            passwordSQLTextBox.setText((String) state.get("sqlPassword"));
        }

        // Fill the wmiUsername and wmiPassword fields
        if (state.containsKey("wmiUsername")) {
            loginUsernameWMITextBox.setText((String) state.get("wmiUsername"));
        }
        if (state.containsKey("wmiPassword")) {
            passwordWMITextBox.setText((String) state.get("wmiPassword"));
        }

        // Fill the AWS Textboxes
        if (state.containsKey("awsaccountdetails")) {
            // Restores the saved AWS fields. The region field is also set directly so it keeps the
            // saved value if the combobox text later matches no loaded display name.
            AWSAccountDetails accountDetails = (AWSAccountDetails) state.get("awsaccountdetails");
            aws_access_key_textbox.setValue(accountDetails.getAws_access_key());
            aws_account_name_textbox.setValue(accountDetails.getAws_account_name());
            aws_secret_key_textbox.setValue(accountDetails.getAws_secret_key());
            aws_region_endpoint_combobox.setText(accountDetails.getAws_region_endpoint());
            aws_region_endpoint = accountDetails.getAws_region_endpoint();
        }

        // Azure textboxes
        if (state.containsKey("azureaccountdetails")) {
            AzureAccountDetails accountDetails = (AzureAccountDetails) state.get("azureaccountdetails");
            azure_account_name_textbox.setValue(accountDetails.getAzure_account_name());
            azure_client_id_textbox.setValue(accountDetails.getAzure_client_id());
            azure_client_secret_textbox.setValue(accountDetails.getAzure_client_secret());
            azure_subscription_id_textbox.setValue(accountDetails.getAzure_subscription_id());
            azure_tenant_id_textbox.setValue(accountDetails.getAzure_tenant_id());

            // Values other than 0 or 1 leave both radios untouched; renderDivComponents, called
            // below, can still change the selection.
            if (accountDetails.getAzureAccountType() == 0) {
                azurePublicRadio.setChecked(true);
            }
            else if (accountDetails.getAzureAccountType() == 1) {
                azureGovernmentRadio.setChecked(true);
            }
        }

        if (state.get("SELECTED_RADIO") != "Private") {
            wmiDiv.setVisible(false);
        }
        // Runs after the restore above, so its radio choice wins: with no AZURE_ACCOUNT_TYPE in
        // state it checks Public even when the saved Azure details held 1.
        renderDivComponents();

    }

    /**
     * Sets the Azure radio from AZURE_ACCOUNT_TYPE, then shows or hides the AWS and Azure forms
     * according to the instance type chosen earlier. The Boolean flags are cast and unboxed, so
     * amazonRadioButtonChecked and azureRadioButtonChecked must be present in state for the
     * matching branch.
     */
    public void renderDivComponents() throws RestException {

        // AZURE_ACCOUNT_TYPE is written only by the two radio onCheck handlers; when it is absent,
        // Public is the default.
        if (state.get("AZURE_ACCOUNT_TYPE") != null) {
            azure_account_type = (Integer) state.get("AZURE_ACCOUNT_TYPE");
            if (azure_account_type == 0) {
                azurePublicRadio.setChecked(true);
            }
            else if (azure_account_type == 1) {
                azureGovernmentRadio.setChecked(true);
            }
        }
        else {
            azurePublicRadio.setChecked(true);
        }
        // 1. If instance type is private on premise
        if (state.get("SELECTED_RADIO") == "Private") {
            amazonFormOuterDivId.setVisible((Boolean) state.get("amazonRadioButtonChecked"));
            azureFormOuterDivId.setVisible((Boolean) state.get("azureRadioButtonChecked"));
        }
        // 2. If instance type is Amazon
        if (state.get("SELECTED_RADIO") == "AWS") {
            amazonFormOuterDivId.setVisible((Boolean) state.get("amazonRadioButtonChecked"));
            // Only the AWS branch loads the region list, and it always hides the Azure form,
            // whatever the Azure flag says.
            amazonRegionDropdown();
            azureFormOuterDivId.setVisible(false);
        }
        // 3. If instance type is Azure
        if (state.get("SELECTED_RADIO") == "Azure") {
            amazonFormOuterDivId.setVisible((Boolean) state.get("amazonRadioButtonChecked"));
            azureFormOuterDivId.setVisible((Boolean) state.get("azureRadioButtonChecked"));
        }

    }

    /**
     * Re-selects the account types saved by updateState and passes a null event to the change
     * handlers so that the visibility and label rules for that type apply. As a side effect, those
     * handlers clear the username and password boxes.
     */
    public void setDefaultSelection() {
        if (state.containsKey("accountType")) {
            Comboitem selectedItem = getItem(accountTypeSQLCombobox, (InstanceCredentials.AccountType) state.get("accountType"));
            accountTypeSQLCombobox.setSelectedItem(selectedItem);
            onChangeAccountTypeSQLCombobox(null);
        }
        if (state.containsKey("accountTypeWMI")) {
            Comboitem selectedItem = getItem(accountTypeWMICombobox, (InstanceCredentials.AccountType) state.get("accountTypeWMI"));
            accountTypeWMICombobox.setSelectedItem(selectedItem);
            onChangeaccountTypeWMICombobox(null);
        }
    }

    public void loadAccountTypes() {
        // Clearing first lets this run more than once without duplicating items. Each item's value
        // is the enum constant itself, which every later getSelectedItem().getValue() cast depends
        // on.
        accountTypeSQLCombobox.getChildren().clear();
        List<InstanceCredentials.AccountType> sqlAccountList = InstanceCredentials.AccountType.getSqlAccountTypes();
        for (InstanceCredentials.AccountType sql : sqlAccountList) {
            Comboitem listitem = new Comboitem();
            listitem.setLabel(ELFunctions.getLabel(sql.getI18nKey()));
            listitem.setValue(sql);
            accountTypeSQLCombobox.appendChild(listitem);
        }

        accountTypeWMICombobox.getChildren().clear();
        List<InstanceCredentials.AccountType> wmiAccountList = InstanceCredentials.AccountType.getWmiAccountTypes();
        for (InstanceCredentials.AccountType wmi : wmiAccountList) {
            Comboitem listitem = new Comboitem();
            listitem.setLabel(ELFunctions.getLabel(wmi.getI18nKey()));
            listitem.setValue(wmi);
            accountTypeWMICombobox.appendChild(listitem);
        }

        // Preselecting index 0 gives both comboboxes a selection. Validation, updateState and
        // getInstanceCredentials dereference getSelectedItem() without a null check.
        accountTypeSQLCombobox.setSelectedIndex(0);
        accountTypeWMICombobox.setSelectedIndex(0);

    }

    /**
     * Linear search by enum equality; returns null when no item carries the given type.
     */
    private Comboitem getItem(Combobox combobox, InstanceCredentials.AccountType type) {
        for (Comboitem item : combobox.getItems()) {
            if (item.getValue().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Loads the region list once. It caches a non-null result in state under AWS_Region_Endpoints
     * and otherwise falls back to that cached copy. Each entry is expected to be a map with
     * DisplayName and SystemName keys. Only display names go into the combobox; system names are
     * looked up later in amazonAzureConnectionCredentials.
     */
    public void amazonRegionDropdown() throws RestException {

        log.info("Inside Class: CredentialStepComposer, Method: amazonRegionDropdown");

        if (amazonRegionDropDownApi) {

            amazonRegionDropDownApi = false;

            amazonendpointsRegions = AmazonRegionEndpointFacade.getAwsRegionDropDown();

            // Fall back to the regions cached in the wizard state when the lookup returns nothing
            if (null != amazonendpointsRegions) {
                state.put("AWS_Region_Endpoints", amazonendpointsRegions);
            }
            else {
                amazonendpointsRegions = (JSONArray) state.get("AWS_Region_Endpoints");
            }

            String displayName, systemName;

            // When both the lookup and the cache are null, the combobox stays empty and
            // amazonendpointsRegions stays null.
            if (null != amazonendpointsRegions) {
                Iterator<Object> iterator = amazonendpointsRegions.iterator();
                while (iterator.hasNext()) {
                    LinkedHashMap<String, String> endPointRegionsList = (LinkedHashMap<String, String>) iterator.next();
                    displayName = endPointRegionsList.get("DisplayName");
                    log.info("The displayName is - " + displayName);
                    systemName = endPointRegionsList.get("SystemName");
                    log.info("The systemName is - " + systemName);
                    endPointMap = new HashMap<String, String>();
                    endPointMap.put(displayName, displayName);
                    aws_region_endpoint_combobox.appendItem(endPointMap.get(displayName));
                }
            }

        }
    }

    /**
     * The event is never read, so setDefaultSelection can call this with null. Any type change
     * wipes the entered login and password and their error marks. The service-account type hides
     * the credential row, since it needs no input. Windows user accounts label the field as a user
     * name; the other types label it as a login.
     */
    @Listen("onChange = #accountTypeSQLCombobox")
    public void onChangeAccountTypeSQLCombobox(Event evt) {
        loginUsernameSQLTextBox.clearErrorMessage();
        passwordSQLTextBox.clearErrorMessage();

        loginUsernameSQLTextBox.setValue("");
        passwordSQLTextBox.setValue("");
        if (InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
            hboxSQL.setVisible(false);
        }
        else {
            if (InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
                SQLloginLabel.setValue(ELFunctions.getMessage("Labels.UI.username"));
            }
            else {
                SQLloginLabel.setValue(ELFunctions.getMessage("Labels.UI.login"));
            }
            hboxSQL.setVisible(true);
        }
    }

    /**
     * Chooses the branch by which form is visible, testing AWS first, so AWS wins if both are
     * shown. Each branch copies its form into the matching details object and stores it in state.
     * Every branch sets registeredInstanceType ("amazon", "azure" or "privateonpremise"), which
     * onClickTestCredentialsButton reads back at once.
     */
    private void amazonAzureConnectionCredentials() {
        if (amazonFormOuterDivId.isVisible()) {
            // setting Amazon Credentials

            aws_account_name = aws_account_name_textbox.getValue();
            aws_access_key = aws_access_key_textbox.getValue();
            aws_secret_key = aws_secret_key_textbox.getValue();

            // Maps the chosen display name to its system name. For example, a combobox value "X"
            // with an entry {DisplayName "X", SystemName "x-1"} gives aws_region_endpoint "x-1".
            // If no entry matches, the field keeps its earlier value, such as the one restored in
            // doAfterCompose.
            String endPoint = aws_region_endpoint_combobox.getValue().toString();

            Iterator<Object> iterator = amazonendpointsRegions.iterator();
            while (iterator.hasNext()) {
                LinkedHashMap<String, String> endPointList = (LinkedHashMap<String, String>) iterator.next();
                String displayName = endPointList.get("DisplayName");
                if (displayName.equals(endPoint)) {
                    aws_region_endpoint = endPointList.get("SystemName");
                    break;
                }
            }
            awsAccountDetails.setAws_account_name(aws_account_name);
            awsAccountDetails.setAws_access_key(aws_access_key);
            awsAccountDetails.setAws_secret_key(aws_secret_key);
            awsAccountDetails.setAws_region_endpoint(aws_region_endpoint);
            state.put("awsaccountdetails", awsAccountDetails);
            state.put("registeredInstanceType", "amazon");

        }
        else if (azureFormOuterDivId.isVisible()) {

            // setting Azure Credentials
            azure_account_name = azure_account_name_textbox.getValue();
            azure_tenant_id = azure_tenant_id_textbox.getValue();
            azure_client_id = azure_client_id_textbox.getValue();
            azure_client_secret = azure_client_secret_textbox.getValue();
            azure_subscription_id = azure_subscription_id_textbox.getValue();

            // If neither radio is checked, azure_account_type keeps whatever value it had before.
            if (azurePublicRadio.isChecked()) {
                azure_account_type = 0;
            }
            else if (azureGovernmentRadio.isChecked()) {
                azure_account_type = 1;
            }

            azureAccountDetails.setAzure_account_name(azure_account_name);
            azureAccountDetails.setAzure_tenant_id(azure_tenant_id);
            azureAccountDetails.setAzure_client_id(azure_client_id);
            azureAccountDetails.setAzure_client_secret(azure_client_secret);
            azureAccountDetails.setAzure_subscription_id(azure_subscription_id);
            azureAccountDetails.setAzureAccountType(azure_account_type);

            state.put("azureaccountdetails", azureAccountDetails);
            state.put("registeredInstanceType", "azure");
        }
        else {
            // setting onpremise ,other instance
            state.put("registeredInstanceType", "privateonpremise");
        }
    }

    /**
     * Cloud details are stored first so that registeredInstanceType is in state before it is read
     * below. Validation then throws before any window opens when a required SQL or WMI field is
     * blank. The whole raw name list is passed as the server name.
     */
    @Listen("onClick = ixleria-cwf-button#testCredentialsButton")
    public void onClickTestCredentialsButton(Event evt) {

        amazonAzureConnectionCredentials();

        validateSQLAndWMICredentials();
        SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
        sqlElementsInstance.setSqlServerName(state.get("instanceNameText").toString());

        if (amazonFormOuterDivId.isVisible()) {
            sqlElementsInstance.setAwsAccountDetails(awsAccountDetails);
        }
        else if (azureFormOuterDivId.isVisible()) {
            sqlElementsInstance.setAzureAccountDetails(azureAccountDetails);
        }

        sqlElementsInstance.setRegisteredInstanceType(state.get("registeredInstanceType").toString());
        sqlElementsInstance.setInstanceCredentials(getInstanceCredentials());
        sqlElementsInstance.setAttemptLogin(false);
        Map<String, String> registrationStatusMap = new HashMap<String, String>();
        // The list is de-duplicated before splitting. For example, " a ;A;;b " becomes "a;b;", and
        // split drops the trailing empty piece, giving ["a", "b"].
        List<String> listOfInstanceNames = Arrays.asList(sanitizeInstanceNames(state.get("instanceNameText").toString()).split(";"));

        for (String instanceName : listOfInstanceNames) {
            if (!instanceName.trim().isEmpty()) {
                // Every listed name starts in the status window with the processing label.
                registrationStatusMap.put(instanceName, ELFunctions.getLabel("Labels.processing"));
            }
        }
        Map<String, Object> valueMap = RegistrationStatusWindow.getSettingsMap(registrationStatusMap, "Labels.test-credentials", true, true,
                sqlElementsInstance);
        Window registrationStatusWindow = (Window) Executions.createComponents("explorer/registration-status-window.zul", null, valueMap);
        registrationStatusWindow.doModal();
        // The status window reports its chosen names through the selectedServerNames attribute;
        // any other attribute type is ignored.
        if (registrationStatusWindow.getAttribute("selectedServerNames") != null
                && registrationStatusWindow.getAttribute("selectedServerNames") instanceof List) {
            List<String> selectedList = (List<String>) registrationStatusWindow.getAttribute("selectedServerNames");
            String setString = "";
            // Rebuilds the name list without the selected names, using an exact, case-sensitive
            // match. For example, names a and b with [a] selected leave "b;". If every name was
            // selected, the text is empty and the wizard steps back; an exception from that step
            // back is only printed.
            for (String tmp : listOfInstanceNames) {
                if (!tmp.isEmpty() && !selectedList.contains(tmp)) {
                    setString = setString + tmp + ";";
                }
            }
            state.put("instanceNameText", setString);
            if (setString.isEmpty()) {
                try {
                    onClickBack(null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Strips whitespace and drops empty and case-insensitive duplicate names
    private String sanitizeInstanceNames(String instanceNames) {
        String returnString = new String();
        Set<String> hashSet = new HashSet<String>();
        for (String tmp : instanceNames.split(";")) {
            // Removes all whitespace, including inside a name, so "my server" becomes "myserver".
            // The first spelling of a name that differs only in case is kept.
            String filteredText = tmp.replaceAll("\\s+", "");
            if (!filteredText.isEmpty() && !hashSet.contains(filteredText.toLowerCase())) {
                hashSet.add(filteredText.toLowerCase());
                returnString = returnString + filteredText + ";";
            }
        }
        return returnString;
    }

    /**
     * Takes a fresh snapshot of both account types and the four credential boxes on each call. A
     * missing box gives a null value, while the comboboxes are used without a null check.
     */
    private InstanceCredentials getInstanceCredentials() {
        InstanceCredentials instanceCredentials = new InstanceCredentials();
        instanceCredentials.setSqlAccountType(((InstanceCredentials.AccountType) accountTypeSQLCombobox.getSelectedItem().getValue()));
        instanceCredentials.setSqlUsername(loginUsernameSQLTextBox == null ? null : loginUsernameSQLTextBox.getValue());
        instanceCredentials.setSqlPassword(passwordSQLTextBox == null ? null : passwordSQLTextBox.getValue());
        instanceCredentials.setWmiAccountType(((InstanceCredentials.AccountType) accountTypeWMICombobox.getSelectedItem().getValue()));
        instanceCredentials.setWmiUsername(loginUsernameWMITextBox == null ? null : loginUsernameWMITextBox.getValue());
        instanceCredentials.setWmiPassword(passwordWMITextBox == null ? null : passwordWMITextBox.getValue());
        return instanceCredentials;
    }

    protected void validateSQLAndWMICredentials() {
        // Collects every problem before throwing, so all the offending boxes show their messages
        // together in one WrongValuesException. Values made only of whitespace count as empty. The
        // service-account type skips the checks for its section.
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        if (!InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
            if (loginUsernameSQLTextBox.getValue() == null || loginUsernameSQLTextBox.getValue().trim().isEmpty()) {
                String msg;
                // The SQL user-name message depends on the type in the same way as the field
                // label: user name for Windows accounts, login name otherwise. The WMI check below
                // always uses the user-name message.
                if (InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
                    msg = ELFunctions.getMessage("Labels.user-name-can-not-be-empty");
                }
                else {
                    msg = ELFunctions.getMessage("Labels.login-name-can-not-be-empty");
                }
                exs.add(new WrongValueException(loginUsernameSQLTextBox, msg));
            }
            if (passwordSQLTextBox.getValue() == null || passwordSQLTextBox.getValue().trim().isEmpty()) {
                exs.add(new WrongValueException(passwordSQLTextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty")));
            }
        }
        if (!InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())) {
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

    @Listen("onChange = #accountTypeWMICombobox")
    public void onChangeaccountTypeWMICombobox(Event evt) {
        loginUsernameWMITextBox.clearErrorMessage();
        passwordWMITextBox.clearErrorMessage();

        loginUsernameWMITextBox.setValue("");
        passwordWMITextBox.setValue("");
        if (InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())) {
            hboxWMI.setVisible(false);
        }
        else {
            hboxWMI.setVisible(true);
        }
    }

    /**
     * Once the combobox is rendered, the SQL account type is reset to the first item.
     */
    @Listen("onInitRenderLater = #accountTypeSQLCombobox")
    public void onInitRenderLaterAccountTypeSQLCombobox(Event evt) {
        accountTypeSQLCombobox.setSelectedIndex(0);
    }

    @Listen("onInitRenderLater = #accountTypeSQLCombobox")
    public void onInitRenderLaterCurrentTagsGrid(Event evt) {
        accountTypeWMICombobox.setSelectedIndex(0);
    }

    /**
     * amazonAzureConnectionCredentials writes the cloud details into state before validation. If
     * validation then fails, those details are kept but updateState is skipped and the step does
     * not advance.
     */
    public void onClickNext(Event event) throws Exception {
        amazonAzureConnectionCredentials();
        validateSQLAndWMICredentials();
        updateState();
        setState(state);
        gotoNextStep();
        setIxleriaWizardTitle();
    }

    /**
     * Resets the wizard panel title to fixed text. It does nothing when no wizard object is stored
     * under addInstanceIxleriaWizardObject.
     */
    private void setIxleriaWizardTitle() {
        IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("addInstanceIxleriaWizardObject");
        if (ixleriaWizard != null) {
            ixleriaWizard.getWizardPanel().setTitle("Add Instance Wizard");
        }
    }

    /**
     * Always saves both account types. Each text is saved only when its box passes its own
     * constraint check, so an invalid entry leaves the earlier saved value in state.
     */
    private void updateState() {
        log.info("CSC - CredentialStepComposer : updateState() : ACCOUNT_TYPE_SQL : "
                + (InstanceCredentials.AccountType) accountTypeSQLCombobox.getSelectedItem().getValue());
        log.info("CSC - CredentialStepComposer : updateState() : ACCOUNT_TYPE_WMI : "
                + (InstanceCredentials.AccountType) accountTypeWMICombobox.getSelectedItem().getValue());
        state.put("accountType", ((InstanceCredentials.AccountType) accountTypeSQLCombobox.getSelectedItem().getValue()));
        state.put("accountTypeWMI", ((InstanceCredentials.AccountType) accountTypeWMICombobox.getSelectedItem().getValue()));

        if (loginUsernameSQLTextBox.isValid()) {
            state.put("sqlUsername", loginUsernameSQLTextBox.getText());
        }

        if (passwordSQLTextBox.isValid()) {
            state.put("sqlPassword", passwordSQLTextBox.getText());
        }

        if (loginUsernameWMITextBox.isValid()) {
            state.put("wmiUsername", loginUsernameWMITextBox.getText());
        }
        if (passwordWMITextBox.isValid()) {
            state.put("wmiPassword", passwordWMITextBox.getText());
        }
    }

    /**
     * Records the radio choice for renderDivComponents to restore; the handler does nothing when
     * the event leaves the radio unchecked.
     */
    @Listen("onCheck = #azurePublicRadio")
    public void onCheckAzurePublicRadio() {
        if (azurePublicRadio.isChecked()) {
            state.put("AZURE_ACCOUNT_TYPE", 0);
        }
    }

    /**
     * Same as the Public handler, but stores 1.
     */
    @Listen("onCheck = #azureGovernmentRadio")
    public void onCheckAzureGovernmentRadio() {
        if (azureGovernmentRadio.isChecked()) {
            state.put("AZURE_ACCOUNT_TYPE", 1);
        }
    }

    /**
     * Saves the SQL and WMI entries without validating, so partial input survives going back. The
     * cloud forms are not read here.
     */
    @Override
    public void onClickBack(Event event) throws Exception {
        updateState();
        setState(state);
        super.onClickBack(event);
        setIxleriaWizardTitle();
    }

    /**
     * Submitting checks only the SQL and WMI fields; the cloud details in state are the ones
     * stored by the last Next or Test.
     */
    @Override
    public void onClickSubmit(Event event) throws Exception {
        validateSQLAndWMICredentials();
        super.onClickSubmit(event);
    }

    /**
     * State is saved before the prompt so that declining keeps the current input. Confirming
     * clears both state maps and detaches this step's component; declining jumps to step 2.
     */
    public void onClickCancel(Event event) throws Exception {
        updateState();
        setState(state);
        if (WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard",
                "Messages.close-wizard")) {
            cancel(null);
            state.clear();
            instState.clear();
            getSelf().detach();
        }
        else {
            gotoStep(2);
        }
    }

    /**
     * These accessors return the values captured by amazonAzureConnectionCredentials. They stay
     * null until it has run with the matching form visible, except the region, which
     * doAfterCompose can also set.
     */
    public String getAws_access_key() {
        return aws_access_key;
    }

    public void setAws_access_key(String aws_access_key) {
        this.aws_access_key = aws_access_key;
    }

    public String getAws_secret_key() {
        return aws_secret_key;
    }

    public void setAws_secret_key(String aws_secret_key) {
        this.aws_secret_key = aws_secret_key;
    }

    public String getAws_region_endpoint() {
        return aws_region_endpoint;
    }

    public void setAws_region_endpoint(String aws_region_endpoint) {
        this.aws_region_endpoint = aws_region_endpoint;
    }

    /**
     * The Azure values are set only when the Azure form was the visible one, and AWS is checked
     * first.
     */
    public String getAzure_tenant_id() {
        return azure_tenant_id;
    }

    public void setAzure_tenant_id(String azure_tenant_id) {
        this.azure_tenant_id = azure_tenant_id;
    }

    public String getAzure_client_id() {
        return azure_client_id;
    }

    public void setAzure_client_id(String azure_client_id) {
        this.azure_client_id = azure_client_id;
    }

    public String getAzure_client_secret() {
        return azure_client_secret;
    }

    public void setAzure_client_secret(String azure_client_secret) {
        this.azure_client_secret = azure_client_secret;
    }

    public String getAzure_subscription_id() {
        return azure_subscription_id;
    }

    public void setAzure_subscription_id(String azure_subscription_id) {
        this.azure_subscription_id = azure_subscription_id;
    }

}
