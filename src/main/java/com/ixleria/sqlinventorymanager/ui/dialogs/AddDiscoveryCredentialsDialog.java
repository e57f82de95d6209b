/*
 * Controls a modal dialog that either collects a new discovery credential (user name plus
 * password) or only a new password, depending on the Operations value the opener passes under
 * OPERATION. doAfterCompose reads that value and hides the user-name row for CHANGE_PASSWORD. Save
 * validates, stores its result as a window attribute under DISCOVERY_CREDENTIAL or NEW_PASSWORD,
 * and sets DISCOVERY_CREDENTIAL_CANCELLED to false. Cancel or close sets that flag to true. The
 * window is then detached in every case.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class AddDiscoveryCredentialsDialog extends ModalDialogTemplate
{

    public static final String ZUL_URL = "dialogs/addDiscoveryCredentialsDialog.zul";

    public static final String DISCOVERY_CREDENTIAL = "discoveryCredential";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String DISCOVERY_CREDENTIAL_CANCELLED = "discoveryCredentialCancelled";

    public static final String OPERATION = "discoveryCredentialsOperation";

    /**
     * Id placed on credentials built by this dialog, marking them as new rather than existing
     * ones.
     */
    public static final int NEW_CREDENTIAL_ID = -1;

    private static final long serialVersionUID = 1L;

    public enum Operations
    {
        ADD,
        CHANGE_PASSWORD
    }
    @Wire
    protected Vlayout userNameVLayout;
    @Wire
    protected Textbox usernameTextBox;
    @Wire
    protected Textbox passwordTextBox;
    @Wire
    protected Textbox confirmPasswordTextBox;

    /**
     * Operation read from the creation arguments; save branches on it.
     */
    private Operations sentOperation;

    protected AnnotateDataBinder binder = null;


    @Override
    public void doAfterCompose( Window comp ) throws Exception
    {
        super.doAfterCompose( comp );
        this.binder = new AnnotateDataBinder( comp );

        // The cast expects the arg map to hold an Operations value, or nothing at all, under
        // OPERATION.
        sentOperation = (Operations) Executions.getCurrent().getArg().get( OPERATION );
        if (Operations.CHANGE_PASSWORD.equals( sentOperation ) )
        {
            userNameVLayout.setVisible( false );
            comp.setTitle( ELFunctions.getMessage( "Labels.sqlinventorymanager.manage-discovery-credentials-change-password" ) );
        }
        binder.loadAll();
    }

    @Listen( "onClick = #saveButton" )
    public void saveEventHandler()
    {
        // A failed validation throws WrongValueException, which ZK shows on the offending textbox
        // and which ends the handler before any attribute is set or the window is detached. If no
        // operation was passed, neither branch runs, yet the dialog still closes as not cancelled.
        if ( Operations.ADD.equals( sentOperation ) )
        {
            addActionValidation();

            DiscoveryCredential discoveryCredential = new DiscoveryCredential();
            discoveryCredential.setUserName( usernameTextBox.getText() );
            discoveryCredential.setPassword( passwordTextBox.getText() );
            discoveryCredential.setId( NEW_CREDENTIAL_ID );

            ((Window)getSelf()).setAttribute( DISCOVERY_CREDENTIAL, discoveryCredential );
        }
        else if ( Operations.CHANGE_PASSWORD.equals( sentOperation ) )
        {
            commonValidation();
            ((Window)getSelf()).setAttribute( NEW_PASSWORD, passwordTextBox.getText() );
        }

        ((Window)getSelf()).setAttribute( DISCOVERY_CREDENTIAL_CANCELLED, false );
        ((Window)getSelf()).detach();
    }

    @Listen( "onClick = #cancelButton; onClick = #closeLink" )
    public void closeEventHandler()
    {
        ((Window)getSelf()).setAttribute( DISCOVERY_CREDENTIAL_CANCELLED, true );
        ((Window)getSelf()).detach();
    }

    /**
     * Whitespace-only input counts as empty, and the two entries are compared after trimming. For
     * example, "abc " and "abc" match, but "abc" and "abd" fail on the confirm box.
     */
    private void commonValidation()
    {
        if ( passwordTextBox.getText().trim().isEmpty() )
        {
            throw new WrongValueException( passwordTextBox,
                    ELFunctions.getMessage( "Labels.sqlinventorymanager.user-password-cannot-be-empty" ) );
        }
        if ( confirmPasswordTextBox.getText().trim().isEmpty() )
        {
            throw new WrongValueException( confirmPasswordTextBox,
                    ELFunctions.getMessage( "Labels.sqlinventorymanager.password-confirmation-cannot-be-empty" ) );
        }
        if ( ! passwordTextBox.getText().trim().isEmpty() && ! confirmPasswordTextBox.getText().trim().isEmpty() &&
                ! confirmPasswordTextBox.getText().trim().equals( passwordTextBox.getText().trim() ))
        {
            throw new WrongValueException( confirmPasswordTextBox,
                    ELFunctions.getMessage( "Labels.sqlinventorymanager.password-mismatch-cannot-be-empty" ) );
        }
    }

    /**
     * Checks the user name first, so an empty name is reported before any password problem.
     */
    private void addActionValidation()
    {
        if ( usernameTextBox.getText().trim().isEmpty() )
        {
            throw new WrongValueException( usernameTextBox,
                    ELFunctions.getMessage( "Labels.sqlinventorymanager.user-name-cannot-be-empty" ) );
        }
        commonValidation();
    }


}
