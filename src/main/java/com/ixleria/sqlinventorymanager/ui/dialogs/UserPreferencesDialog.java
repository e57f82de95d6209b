/*
 * Lets the signed-in user view and change an alert email address and an alert opt-in flag.
 * doAfterCompose calls LoadDialog, which fills the checkbox and textbox from UserFacade and keeps
 * the stored values in originalAlertSubscription and originalUserEmail. It then binds a flag that
 * shows an email-server configuration link when no server is set up. OK runs SaveValues, which
 * checks IsValid and then IsDirty, compares against those stored values, and writes only when
 * something changed. Cancel detaches the window without saving.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.CoreException;
import com.ixleria.core.user.User;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.EmailConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;
import com.ixleria.sqlinventorymanager.model.UserEmails;
import com.ixleria.sqlinventorymanager.server.SQLInventoryManagerEmailHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

public class UserPreferencesDialog extends ModalDialogTemplate
{
	public static final String ZUL_URL = "dialogs/userPreferencesDialog.zul";
	/**
	 * Only the first entry of the user's email list is read; any other entries are ignored.
	 */
	private static int LIST_EMAILS_SINGLE_USER_INDEX = 0;
	private static final long serialVersionUID = 1L;
	@Wire protected Textbox emailAddressTextbox;
	@Wire protected Checkbox emailNotificationOptIn;
	@Wire protected Button okButton;
	@Wire protected Button cancelButton;
	/**
	 * Null when the user has no stored subscription; IsDirty treats that case as "opted out".
	 */
	private UserAlertSubscription originalAlertSubscription;
	/**
	 * Null until LoadDialog finds a stored email; IsDirty compares the trimmed textbox against it.
	 */
	private String originalUserEmail;
	/**
	 * Created in doAfterCompose and used again by smtpConfigurationLinkOnClick to refresh the
	 * link's visibility.
	 */
	protected AnnotateDataBinder binder = null;
	
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        // LoadDialog runs before the binder exists; if loading fails it detaches the window, but
        // the rest of this method still runs.
        LoadDialog();
        emailNotificationOptIn.setFocus(true);
        
        binder = new AnnotateDataBinder(comp);
        
        // Defaults to false, so the link stays hidden unless the facade reports that no email
        // server is configured.
        boolean showEmailConfigurationLink = false;
        try
        {
        	showEmailConfigurationLink = !EmailConfigurationFacade.isEmailServerConfigured();
        }
        catch(CoreException x)
        {
        	// ignored; the configuration link stays hidden
        }
        // Exposes the flag under the name used by the zul's bindings; loadAll then pushes it to
        // the components.
        binder.bindBean("showEmailConfigurationLink", showEmailConfigurationLink);
        binder.loadAll();
    }
    
    @Listen("onClick = #cancelButton")
    public void cancelEventHandler() 
    {
        Window wnd = (Window) getSelf();
        wnd.detach();
    }

    @Listen("onClick = #okButton")
    public void okEventHandler()
    {
        // The window closes only when SaveValues returns true; after a validation or save error
        // the dialog stays open with the error box shown.
        boolean success = SaveValues();
        if (success)
        {
            Window wnd = (Window) getSelf();
            wnd.detach();
        }
    }
    
    public void LoadDialog()
    {
    	try
        {
            User user = SessionUtil.getCurrentUser();
            // When this returns null the checkbox keeps its default state from the zul.
            originalAlertSubscription = UserFacade.getUserAlertSubscription(user.getId());            
            if (originalAlertSubscription != null)
            {
                emailNotificationOptIn.setChecked(originalAlertSubscription.getOptIn());
            }

            List<UserEmails> userEmails = UserFacade.getUserEmailAddress(user.getId());
            // An empty list leaves the textbox blank and originalUserEmail null.
            if (!userEmails.isEmpty())
            {
                UserEmails storedUserEmail = userEmails.get(LIST_EMAILS_SINGLE_USER_INDEX);
                if (storedUserEmail != null)
                {
                    originalUserEmail = storedUserEmail.getEmail();
                    emailAddressTextbox.setText(originalUserEmail);
                    // Copies the stored address onto the session's User so it matches what is
                    // persisted.
                    user.setEmail(originalUserEmail);
                }
            }
        }
        catch (RestException exception)
        {
        	// A REST failure and any other failure use different message keys, but both close the
        	// dialog.
        	WebUtil.showErrorBox(exception, "Errors.sqlinventorymanager.failed-to-load-user-preferences");
        	Window wnd = (Window)getSelf();
            wnd.detach();
        }
        catch (Exception ex)
        {
        	WebUtil.showErrorBox(ex, "Messages.sqlinventorymanager.load-user-preferences");
        	Window wnd = (Window)getSelf();
            wnd.detach();
        }
    }
    
    public boolean SaveValues()
    {
        // Returns true when nothing changed, so OK closes the dialog without any server call.
        boolean saved = false;
        if (IsValid()) 
        {
            if (IsDirty())
            {
                try
                {
                    Boolean optIn = (Boolean)emailNotificationOptIn.isChecked();
                    String email = emailAddressTextbox.getValue().trim();
                    User user = SessionUtil.getCurrentUser();

                    // The email is written before the subscription. If the subscription call
                    // throws, the email and session user are already updated but saved stays
                    // false.
                    UserFacade.setUserEmailAddress(user.getId(), email);
                    user.setEmail(email);
                    
                    UserAlertSubscription ruas = new UserAlertSubscription();
                    ruas.setUserId(SessionUtil.getCurrentUser().getId());
                    ruas.setOptIn(optIn);
                    UserFacade.setUserAlertSubscription(ruas);
                    saved = true;
                }
                catch (RestException exception)
                {
                    String action = "Errors.sqlinventorymanager.failed-to-save-user-preferences";            	
                    ShowErrorMessage(action, exception);
                }
            }
            else
            {
                saved = true;
            }
        }        
        return saved;
    }
    
    private void ShowErrorMessage(String action, Exception exception)
    {
    	String errMsg;
        // A null exception falls back to the generic unknown-error key; otherwise the root REST
        // API message is shown.
        if (exception == null)
        {
        	errMsg = "Messages.sqlinventorymanager.unknown-error";
        }
        else
        {
        	errMsg = RestException.getRootRestAPIMessage(exception);
        }
        
        ShowErrorMessage(action, errMsg);
    }
    
    private void ShowErrorMessage(String action, String errorMessage)
    {
    	// The action key goes first and the detail second. Validation errors and save errors both
    	// use this box.
    	List<String> Messages = new ArrayList<String>();
		Messages.add(action);
		Messages.add(errorMessage);
		WebUtil.showMessageListErrorBox(Messages, "Messages.sqlinventorymanager.invalid-email-settings");
    }
    
    public boolean IsDirty() 
    {
    	Boolean optIn = (Boolean)emailNotificationOptIn.isChecked();
		String email = emailAddressTextbox.getValue().trim();
		
        	// With no stored subscription, an unchecked box matches the default, so only a checked
        	// box counts as a change.
        	if (originalAlertSubscription == null && optIn)
        	{
        		return true;
        	}
            if ((originalAlertSubscription != null && optIn != originalAlertSubscription.getOptIn()))
            {
                return true;
            }
            // With no stored email, an empty textbox is unchanged and any text is a change.
            if (originalUserEmail == null && !email.isEmpty())
            {
                return true;
            }
            if (originalUserEmail != null && !email.equals(originalUserEmail))
        	{
        		return true;
        	}   
        return false;
    }
    
    /**
     * An opted-in user must give a non-empty address, and any non-empty address must pass the
     * email helper. An empty address is allowed when opted out. Only the first failing rule is
     * reported.
     */
    public boolean IsValid() 
    {
        boolean isValid = true;
        String errMsgKey = "";
        Textbox textbox = null;
        
        Boolean optIn = (Boolean)emailNotificationOptIn.isChecked();
        String email = emailAddressTextbox.getValue().trim();
        
        if ((optIn) && (email.isEmpty()))
        {
        	isValid = false; 
        	errMsgKey = "Labels.sqlinventorymanager.email-address-can-not-be-empty";
        	textbox = emailAddressTextbox;
        }
        else if (!(email.isEmpty()) && (!SQLInventoryManagerEmailHelper.isValidEmailAddress(email)))
        {
            isValid = false;
            errMsgKey = "Messages.sqlinventorymanager.UI.email-address-is-invalid";
            textbox = emailAddressTextbox;
        }
        
        if (!isValid)
        {
        	// The general "please correct" key is the action; the specific rule key is the detail
        	// line.
        	ShowErrorMessage("Messages.sqlinventorymanager.please-correct-your-email-format", errMsgKey);     	
        	if (textbox != null)
        		{
        		((InputElement)textbox).setFocus(true);     		
        		}
        }        
        return isValid;
    }
        
	@Listen("onClick = #smtpConfigurationLink")
	public void smtpConfigurationLinkOnClick() throws CoreException 
	{
		Window window = (Window)Executions.createComponents("dialogs/emailConfigurationDialog.zul", null, null);
		window.doModal();
	
		// Reads the success attribute that the email configuration dialog leaves on its window
		// after doModal, and hides the link when it reports success.
		binder.bindBean("showEmailConfigurationLink", !(Boolean)window.getAttribute("email-configuration-dialog-return-value-success"));
		binder.loadAll();
	}	
}
