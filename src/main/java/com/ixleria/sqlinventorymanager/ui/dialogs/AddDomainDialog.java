/*
 * Controls the modal dialog for adding or editing a discovery domain: its name, DNS name, enabled
 * and excluded flags, scan type and account type, plus a user name and password used only for a
 * Windows user account. If the opener passes DomainSettings under DOMAIN_SETTINGS, the form is
 * prefilled for editing. Add and Check Domain both validate the form, then build a fresh
 * DomainSettings with createDomainSettingsFromUI. Add stores that object as a window attribute and
 * detaches the window, while Check Domain sends it to DiscoveryConfigurationFacade.checkDomain and
 * reports the status it gets back. The account-type combobox shows either the credential fields or
 * the multiple-accounts panel.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.CheckDomainStatus;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredentialsFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.rest.CredentialsRequest;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zkoss.zhtml.Messagebox;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class AddDomainDialog extends ModalDialogTemplate
{
    private static final long serialVersionUID = 1L;
    public static final String DOMAIN_SETTINGS = "domainSettings";
    public static final String DOMAIN_SETTINGS_CANCELLED = "domainSettingsCancelled";

    public static final String ZUL = "dialogs/addDomainDialog.zul";

    /**
     * Maps numeric statuses from checkDomain to message keys. Only OK (status 0) is defined, and
     * status 1 is handled directly in onClickCheckDomainButton.
     */
    private enum CheckDomainResult
    {
        OK(0, "Messages.sql-im.domain-has-been-found")
        ;

        private int statusCode;

        private String messageKey;

        public int getStatusCode()
        {
            return statusCode;
        }

        public String getMessageKey()
        {
            return messageKey;
        }


        /**
         * Linear scan over the constants that returns null when nothing matches. Status 0 gives
         * OK, and status 2 gives null, which the caller reports as an unknown status.
         */
        public static CheckDomainResult getByStatusCode( CheckDomainStatus resultCode )
        {
            for( CheckDomainResult item : values() )
            {
                if( item.getStatusCode() == resultCode.getStatus()  )
                    return item;
            }

            return null;
        }

        CheckDomainResult(int statusCode, String messageKey)
        {
            this.statusCode = statusCode;
            this.messageKey = messageKey;
        }
    };

    /**
     * Non-null only in edit mode. Its id is copied into the rebuilt settings, so an edit keeps the
     * domain's identity, and its account type drives the first combobox selection.
     */
    public DiscoveryConfiguration.DomainSettings storedDomainSettings;

    protected AnnotateDataBinder binder = null;

    @Wire
    protected Hlayout credentialsHlayout;
    @Wire
    protected Label titleLabel;
    @Wire
    protected Combobox accountTypeCombobox;
    @Wire
    protected Textbox loginUsernameWMITextBox;
    @Wire
    protected Textbox passwordWMITextBox;
    @Wire
    protected Button addButton;
    @Wire
    protected Textbox dnsNameTextBox;
    @Wire
    protected Textbox usernameTextBox;
    @Wire
    protected Textbox passwordTextBox;
    @Wire
    protected Textbox domainTextBox;
    @Wire
    protected Checkbox enabledCheckbox;
    @Wire
    protected Vlayout multipleAccounts;
    @Wire
    protected Combobox  scanTypesCombobox;
    @Wire
    protected Checkbox excludedCheckbox;

    public ListModelList<InstanceCredentials.AccountType> accountTypeModel = new
            BindingListModelList<>( InstanceCredentials.AccountType.getAccountTypesForManageDiscovery(), false );

    /**
     * Refetched every time createDomainSettingsFromUI runs. It is used only to check whether any
     * discovery credentials exist.
     */
    private List<DiscoveryCredential> credentials = new ArrayList<>();

    private InstanceCredentials.AccountType storedAccountType;

    public ListModelList<DiscoveryConfiguration.ScanType> scanTypes = new
            BindingListModelList<>( Arrays.asList( DiscoveryConfiguration.ScanType.values() ), false );

    @Override
    public void doAfterCompose( Window comp ) throws Exception
    {
        super.doAfterCompose( comp );

        // Anything other than DomainSettings under this key leaves the dialog in add mode with
        // storedDomainSettings set to null.
        if (Executions.getCurrent().getArg().get( DOMAIN_SETTINGS ) != null  &&
                Executions.getCurrent().getArg().get( DOMAIN_SETTINGS ) instanceof  DiscoveryConfiguration.DomainSettings )
        {
            comp.setTitle( ELFunctions.getMessage( "Labels.sqlinventorymanager.edit-domain" ) );
            storedDomainSettings = (DiscoveryConfiguration.DomainSettings) Executions.getCurrent().getArg().get( DOMAIN_SETTINGS );

            domainTextBox.setValue( storedDomainSettings.getName());
            dnsNameTextBox.setValue( storedDomainSettings.getDnsName());
            enabledCheckbox.setChecked( storedDomainSettings.isEnabled());
            storedAccountType = storedDomainSettings.getType();
            excludedCheckbox.setChecked( storedDomainSettings.isExcluded());
        }

        // The binder is built after the fields are prefilled. In add mode, "domainSettings" is
        // bound to null.
        binder = new AnnotateDataBinder( comp );

        binder.bindBean( "accountTypeModel", accountTypeModel );
        binder.bindBean( "scanTypes", scanTypes );
        binder.bindBean( "domainSettings", storedDomainSettings );
        binder.loadAll();

    }

    @Listen( "onClick = ixleria-cwf-button#addButton" )
    public void addEventHandler()
    {
        validate();

        DiscoveryConfiguration.DomainSettings domainSettings = createDomainSettingsFromUI();
        // A null result means an error box has already been shown, so the dialog stays open for
        // the user to correct the input.
        if ( domainSettings != null )
        {
            ((Window)getSelf()).setAttribute( DOMAIN_SETTINGS, domainSettings );
            ((Window)getSelf()).setAttribute( DOMAIN_SETTINGS_CANCELLED, false );
            ((Window)getSelf()).detach();
        }

    }

    /**
     * Returns null after showing an error if fetching the credentials throws a RestException, or
     * if the multiple-accounts type is chosen while no discovery credential exists. Otherwise it
     * copies every form field into new settings.
     */
    private DiscoveryConfiguration.DomainSettings createDomainSettingsFromUI()
    {
        DiscoveryConfiguration.DomainSettings domainSettings = new DiscoveryConfiguration.DomainSettings();

        InstanceCredentials.AccountType accountType = (InstanceCredentials.AccountType)
                accountTypeCombobox.getSelectedItem().getValue();

        try
        {
            // The request has an empty id list and page and pageSize set to 0. The result is used
            // here only to test for emptiness.
            CredentialsRequest credentialsRequest = new CredentialsRequest();
            credentialsRequest.setIds( new ArrayList<>() );
            credentialsRequest.setPage( 0 );
            credentialsRequest.setPageSize( 0 );
            credentials = DiscoveryCredentialsFacade.getDiscoveryCredentials( credentialsRequest );
        }
        catch ( RestException e )
        {
            WebUtil.showErrorBox( e, "Labels.sqlinventorymanager.exception-occured-getting-discovery-credentials" );
            return null;
        }

        if ( InstanceCredentials.AccountType.MULTIPLE_ACCOUNTS.equals( accountType ) &&
                ( credentials.isEmpty() ) )
        {
            WebUtil.showErrorBox( new Exception( ELFunctions.getMessage( "Labels.sqlinventorymanager.multiple-credentials-error-message" ) ),
                    "Labels.sqlinventorymanager.multiple-accounts-error-message" );
            return null;
        }


        if ( storedDomainSettings != null ) domainSettings.setId( storedDomainSettings.getId() );

        domainSettings.setName( domainTextBox.getText() );

        domainSettings.setDnsName( dnsNameTextBox.getText() );

        domainSettings.setEnabled( enabledCheckbox.isChecked() );

        domainSettings.setType( accountType );

        // The scan type is found by position in scanTypes, which holds ScanType.values() in
        // declaration order, so the combobox items must keep that order. validate ensures that
        // something is selected.
        domainSettings.setScanType( scanTypes.get(scanTypesCombobox.getSelectedIndex()) );

        domainSettings.setExcluded( excludedCheckbox.isChecked() );

        // Credentials are kept only for a Windows user account. For every other type they are set
        // to null, so text left in the hidden boxes is never saved.
        if ( InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals( accountType ) )
        {
            domainSettings.setUserName( usernameTextBox.getText() );
            domainSettings.setEncryptedPassword( passwordTextBox.getText() );
        }
        else
        {
            domainSettings.setUserName( null );
            domainSettings.setEncryptedPassword( null );
        }

        return domainSettings;
    }

    /**
     * Runs once the combobox items exist, so selecting by index works. The stored type's id is
     * used as the item index, so each type's position in accountTypeModel must equal its id. In
     * add mode the first item is chosen.
     */
    @Listen( "onInitRenderLater = #accountTypeCombobox" )
    public void onInitRenderLaterAccountTypeCombobox()
    {
        Integer accountTypeId = (storedDomainSettings != null) ? storedAccountType.getId() : 0;
        accountTypeCombobox.setSelectedIndex( accountTypeId );
        if ( InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals( storedAccountType ) )
        {
            usernameTextBox.setValue( storedDomainSettings.getUserName() );
            passwordTextBox.setValue( storedDomainSettings.getEncryptedPassword() );
            // The select handler is called directly with a null event, which it never reads, so
            // panel visibility matches the preselected type.
            onSelectAccountTypeCombobox(null);

        }
        else if ( InstanceCredentials.AccountType.MULTIPLE_ACCOUNTS.equals( storedAccountType ) )
        {
            multipleAccounts.setVisible( true );
            onSelectAccountTypeCombobox(null);
        }

    }

    @Listen( "onSelect = #accountTypeCombobox" )
    public void onSelectAccountTypeCombobox( Event event )
    {
        // Types other than these three leave the panels' visibility as it was.
        if ( InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals( accountTypeCombobox.getSelectedItem().getValue() ) )
        {
            credentialsHlayout.setVisible( false );
            multipleAccounts.setVisible( false );
        }
        else if ( InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals( accountTypeCombobox.getSelectedItem().getValue() ) )
        {
            credentialsHlayout.setVisible( true );
            multipleAccounts.setVisible( false );
        }
        else if ( InstanceCredentials.AccountType.MULTIPLE_ACCOUNTS.equals( accountTypeCombobox.getSelectedItem().getValue() ) )
        {
            credentialsHlayout.setVisible( false );
            multipleAccounts.setVisible( true );
        }
    }

    @Listen( "onClick = ixleria-cwf-button#closeCancelButton" )
    public void closeEventHandler()
    {
        ((Window)getSelf()).setAttribute( DOMAIN_SETTINGS_CANCELLED, true );
        ((Window)getSelf()).detach();
    }

    /**
     * Checks the domain name, then the scan type, and only for a Windows user account the user
     * name and then the password. Whitespace-only text counts as empty, and the first failure
     * throws WrongValueException, which aborts the calling handler.
     */
    protected void validate()
    {
        if ( domainTextBox.getText().trim().isEmpty() )
        {
            throw new WrongValueException( domainTextBox,
                    ELFunctions.getMessage( "Labels.domain-cannot-be-empty" ) );
        }

        if ( scanTypesCombobox.getSelectedItem() == null )
        {
            throw new WrongValueException( scanTypesCombobox,
                    ELFunctions.getMessage("Messages.sql-im.domain-mode-not-selected-error") );
        }

        if ( ! InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountTypeCombobox.getSelectedItem().getValue()) )
           return;

        if ( usernameTextBox.getText().trim().isEmpty() )
        {
            throw new WrongValueException( usernameTextBox,
                    ELFunctions.getMessage( "Labels.user-name-can-not-be-empty" ) );
        }
        if ( passwordTextBox.getText().trim().isEmpty() )
        {
            throw new WrongValueException( passwordTextBox,
                    ELFunctions.getMessage( "Labels.UI.password-can-not-be-empty" ) );
        }
    }

    @Listen( "onClick = #manageDiscoveryCredentialsLink" )
    public void onClickManageDiscoveryCredentialsLink()
    {
        // The component id check keeps a second credentials dialog from opening while one is
        // already on the desktop.
        if ( WebUtil.getComponentById(
                Executions.getCurrent().getDesktop(), "manageDiscoveryCredentialsDialog" ) != null )
        {
            // The dialog is already open
            return;
        }
        Window dialog = (Window) Executions.createComponents(
                "dialogs/manageDiscoveryCredentialsDialog.zul", null, null );
        dialog.doModal();
    }

    @Listen( "onClick = #checkDomainButton" )
    public void onClickCheckDomainButton() throws RestException
    {
        validate();

        DiscoveryConfiguration.DomainSettings domainSettings = createDomainSettingsFromUI();
        if ( domainSettings == null )
            return;

        // A RestException from the facade is not caught here; it propagates out of the handler.
        CheckDomainStatus resultCode = DiscoveryConfigurationFacade.checkDomain( domainSettings );

        CheckDomainResult result = CheckDomainResult.getByStatusCode( resultCode );

        // Status 1 is handled before the enum lookup is used. With an empty error message it shows
        // a plain "not found" box, and otherwise it shows the server's message in an error box.
        // This branch relies on getErrorMessage being non-null.
        if ( resultCode.getStatus() == 1 && resultCode.getErrorMessage().isEmpty() )  //domain not found
        {
            WebUtil.showMessageBox( "Messages.sql-im.domain-not-found",
                    "Labels.sql-im.check-domain-results", Messagebox.NONE, true );
            return;
        }
        else if ( resultCode.getStatus() == 1 ) //domain not found and an error message was returned
        {
            WebUtil.showErrorBox( new Exception( resultCode.getErrorMessage() ),
                    "Messages.sql-im.domain-not-found" );
            return;
        }

        // Any status other than 0 or 1, for example 2, lands here. Status 0 falls through to the
        // "domain found" message.
        if ( result == null )
        {
            WebUtil.showErrorBox( "Messages.sql-im.unknown-status-code" );
            return;
        }

        WebUtil.showMessageBox( result.getMessageKey(),
                "Labels.sql-im.check-domain-results", Messagebox.NONE, true );

    }
}
