/*
 * Lets a user view, edit, test and save the server's outgoing email settings in a modal ZK window.
 * After composition, LoadDialog fetches the current configuration through
 * EmailConfigurationFacade, fills the wired fields and keeps it in oldConfiguration. OK and Test
 * both run IsValid and then ReadValuesFromDialog, which builds a fresh EmailConfiguration from the
 * fields. OK saves only when IsDirty finds a difference, then sets the RETURN_VALUE_SUCCESS window
 * attribute to true and detaches; Test sends the built configuration to the typed recipient. A
 * stored password is never shown: the field holds a placeholder that maps back to the old
 * encrypted password.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.EmailHelper;
import com.ixleria.sqlinventorymanager.facade.EmailConfiguration;
import com.ixleria.sqlinventorymanager.facade.EmailConfigurationFacade;
import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.sqlinventorymanager.helpers.InventoryManagerEmailHelper;
import com.ixleria.sqlinventorymanager.server.SQLInventoryManagerEmailHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.Arrays;
import java.util.Objects;

import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

public class EmailConfigurationDialog  extends ModalDialogTemplate {
	public static final String ZUL_URL = "dialogs/emailConfigurationDialog.zul";
	
	private static final long serialVersionUID = 1L;

	@Wire
	protected Textbox textSenderName;

	@Wire
	protected Textbox textReplyTo;

	@Wire
	protected Textbox textFooter;

	@Wire
	protected Textbox textServerName;

	@Wire
	protected Intbox intServerPort;

	@Wire
	protected Checkbox checkboxUseSSL;

	@Wire
	protected Checkbox checkboxUseAuthentication;

	@Wire
	protected Textbox textUserName;

	@Wire
	protected Textbox textPassword;

	@Wire
	protected Textbox textRecipient;

	@Wire
	protected Button okButton;

	@Wire
	protected Button cancelButton;

	@Wire
	protected Button testButton;

	/**
	 * Placeholder put in the password field when a user name is already stored; if the field still
	 * equals it on read, the stored encrypted password is reused instead of these spaces being
	 * encrypted.
	 */
	private static String fakePassword = "     ";
	/**
	 * Configuration as last loaded; being static, it is shared by every instance of this dialog,
	 * and ReadValuesFromDialog and IsDirty read it, so LoadDialog must have run first.
	 */
	private static EmailConfiguration oldConfiguration;

	// passed back via attributes
	// when true, the user clicked OK and successfully saved their changes
	public static final String RETURN_VALUE_SUCCESS = "email-configuration-dialog-return-value-success";

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		
		// LoadDialog runs after super.doAfterCompose because it writes to the @Wire fields; the
		// success attribute then starts false, so a caller reading it after Cancel or a plain
		// close sees no save.
		LoadDialog();
		textSenderName.setFocus(true);
		((Window) getSelf()).setAttribute(RETURN_VALUE_SUCCESS, false);
	}

	@Listen("onClick = #cancelButton")
	public void cancelEventHandler() {
		((Window) getSelf()).detach();
	}

	@Listen("onClick = #okButton")
	public void okEventHandler() {
		// The window stays open when SaveValues returns false (invalid input or a REST error), so
		// the user can correct the fields.
		boolean success = SaveValues();

		if (success)
		{
			((Window) getSelf()).setAttribute(RETURN_VALUE_SUCCESS, true);

			((Window) getSelf()).detach();
		}
	}

	@Listen("onClick = #testButton")
	public void testEventHandler() {
		SendTestEmail();
	}


	public void LoadDialog() {
		try {
			oldConfiguration = EmailConfigurationFacade.getEmailConfiguration();

			textSenderName.setValue(oldConfiguration.getFromAddr());
			textReplyTo.setValue(oldConfiguration.getReplyToAddr());
			textFooter.setValue(oldConfiguration.getFooter());

			// A stored server name of "none" is shown as an empty field; IsValid rejects both, so
			// a real server must be entered before saving or testing.
			if (oldConfiguration.getSmtpServerName().equals("none"))
				oldConfiguration.setSmtpServerName("");

			textServerName.setValue(oldConfiguration.getSmtpServerName());
			intServerPort.setValue(oldConfiguration.getSmtpServerPort());
			checkboxUseSSL.setChecked(oldConfiguration.getUseSSL());

			// An empty stored user name means authentication is off; otherwise the box is ticked
			// and the password field gets fakePassword, not any real password.
			if (oldConfiguration.getUserName().isEmpty())
			{
				checkboxUseAuthentication.setChecked(false);
				textUserName.setValue("");
				textPassword.setValue("");
			}
			else
			{
				checkboxUseAuthentication.setChecked(true);
				textUserName.setValue(oldConfiguration.getUserName());
				textPassword.setValue(fakePassword);
			}
		} catch (RestException exception) {
            // On a load failure the error box is shown and the window is detached, so the dialog
            // closes instead of showing empty fields.
            WebUtil.showErrorBox(exception, "Errors.failed-to-load-email-configuration");
            ((Window) getSelf()).detach();
		}
	}

	/**
	 * Save changes and return true if successful
	 *
	 * @return true if successful
	 */
	public boolean SaveValues(){
		boolean saved = false;

		if(IsValid()) {
			EmailConfiguration newConfiguration = ReadValuesFromDialog();

			// Example: if only the footer was edited, IsDirty returns true and the facade saves;
			// if nothing changed, no REST call is made and the result is still true.
			if(IsDirty(newConfiguration)) {
				try{
					EmailConfigurationFacade.setEmailConfiguration(newConfiguration);
					saved = true;
				} catch (RestException exception) {
                    WebUtil.showErrorBox(exception, "Errors.failed-to-save-email-configuration");
				}
			} else {
				// if configuration isn't dirty, then we can count that as success
				saved = true;
			}
		}
		return saved;
	}

	/**
	 * Send test email
	 * @return true if the mail was able to be sent
	 */
	public boolean SendTestEmail() {
		// IsValid shows its own error box and moves focus, so nothing more is reported here when
		// it fails.
		if( IsValid() ) {
			try {
				EmailConfiguration configuration = ReadValuesFromDialog();
				// The recipient is set only on this test copy; ReadValuesFromDialog never reads
				// textRecipient, so the recipient is not part of the saved configuration.
				configuration.setToList(textRecipient.getValue());

				EmailConfigurationFacade.sendTestEmail(configuration);
                WebUtil.showSuccessBox("Labels.test-email-sent");
			} catch (RestException exception) {
                WebUtil.showErrorBox(exception, "Messages.Unable.to.send.test.email");
				return false;
			}
		}
		return true;
	}

	/**
	 * Text fields are trimmed but the password is not; the port is taken straight from the Intbox,
	 * which IsValid has checked to be non-null when reached through OK or Test.
	 */
	public EmailConfiguration ReadValuesFromDialog() {
		EmailConfiguration emailConfiguration = new EmailConfiguration();
		emailConfiguration.setFromAddr(textSenderName.getValue().trim());
		emailConfiguration.setReplyToAddr(textReplyTo.getValue().trim());
		emailConfiguration.setFooter(textFooter.getValue().trim());
		emailConfiguration.setSmtpServerName(textServerName.getValue().trim());
		emailConfiguration.setSmtpServerPort(intServerPort.getValue());
		emailConfiguration.setUseSSL(checkboxUseSSL.isChecked());

		if(checkboxUseAuthentication.isChecked()) {
			emailConfiguration.setUserName(textUserName.getValue().trim());

			// Example: with a stored user name and the field left as the five spaces, the old
			// encrypted password is copied, so IsDirty sees no password change; any other text
			// goes through EncryptPassword.
			if(textPassword.getValue().equals(fakePassword))
				emailConfiguration.setEncryptedPassword(oldConfiguration.getEncryptedPassword());
			else
				emailConfiguration.setEncryptedPassword(EncryptPassword(textPassword.getValue()));
		} else {
			// Unticking authentication clears both values, so a stored user name and password are
			// dropped when saved.
			emailConfiguration.setUserName("");
			emailConfiguration.setEncryptedPassword("");
		}
		return emailConfiguration;
	}


	/***
	 * QuickEncrypt a string. <b>NOTE: </b> This method will not throw an
	 * exception.
	 *
	 * @param plainTextPassword               - the plain text string to be encrypted
	 * @return the encrypted string, or the unchanged input if it is empty or an error occurs
	 */
	private String EncryptPassword(String plainTextPassword) {
		String pwd = plainTextPassword;

		if(plainTextPassword != null && !plainTextPassword.isEmpty()) {
			try {
				pwd = EncryptionHelper.quickEncrypt(plainTextPassword);
			} catch (Exception ex) {
			}
		}
		return pwd;
	}

	/***
	 * Check to see if the new Configuration is different from the old Configuration
	 *
	 * @param newConfiguration               - a new EmailConfiguration object
	 * @return true if the objects are different
	 */
	public boolean IsDirty(EmailConfiguration newConfiguration) {
		// Each field is compared with Objects.equals, so two nulls count as equal; the to-list is
		// not compared, so a test recipient never makes the configuration dirty.
		return !Objects.equals(newConfiguration.getFromAddr(), oldConfiguration.getFromAddr()) || 
				!Objects.equals(newConfiguration.getReplyToAddr(), oldConfiguration.getReplyToAddr()) || 
				!Objects.equals(newConfiguration.getFooter(), oldConfiguration.getFooter()) || 
				!Objects.equals(newConfiguration.getSmtpServerName(), oldConfiguration.getSmtpServerName()) || 
				!Objects.equals(newConfiguration.getSmtpServerPort(), oldConfiguration.getSmtpServerPort()) || 
				newConfiguration.getUseSSL() != oldConfiguration.getUseSSL() || 
				!Objects.equals(newConfiguration.getUserName(), oldConfiguration.getUserName()) ||
				!Objects.equals(newConfiguration.getEncryptedPassword(), oldConfiguration.getEncryptedPassword());
	}

	/***
	 * Check the validity of the mail server settings
	 *
	 * @return true if the mail server settings are valid
	 */
	public boolean IsValid() {
		// Checks run in a fixed order (sender, reply-to, server, port, recipient, then user name
		// and password when authentication is ticked), and only the first failure is kept, so one
		// specific message is shown and focus moves to that field.
		boolean isValid = true;
		String errMsgKey = "";
		InputElement o = null;

		if (textSenderName.getValue().trim().isEmpty() )	{
			isValid = false;
			errMsgKey = "Messages.email-no-sender-name";
			o = textSenderName;
		} else if (!textSenderName.getValue().trim().isEmpty() && !SQLInventoryManagerEmailHelper.isValidEmailAddress(textSenderName.getValue())) {
			isValid = false;
			errMsgKey = "Messages.email-invalid-sender-name";
			o = textSenderName;
		} else if (textReplyTo.getValue().trim().isEmpty()) {
			isValid = false;
			errMsgKey = "Messages.email-no-reply-to";
			o = textReplyTo;
		} else if (!textReplyTo.getValue().trim().isEmpty() && !SQLInventoryManagerEmailHelper.IsValidEmailAddressList(textReplyTo.getValue())) {  
			isValid = false;
			errMsgKey = "Messages.email-invalid-reply-to";
			o = textReplyTo;
		} else if (textServerName.getValue().trim().isEmpty() || textServerName.getValue().equals("none")) {
			isValid = false;
			errMsgKey = "Messages.email-no-server-name"; 
			o = textServerName;
		} else if (intServerPort.getValue() == null || !InventoryManagerEmailHelper.isValidServerPort(intServerPort.getValue())) {
			isValid = false;
			errMsgKey = "Messages.sqlinventorymanager.email-invalid-server-port"; 
			o = intServerPort;
		} else if (textRecipient.getValue().trim().isEmpty()) {
			isValid = false;
			errMsgKey = "Messages.email-no-recipient"; 
			o = textRecipient;
		} else if (!textRecipient.getValue().trim().isEmpty() && !EmailHelper.isValidEmailAddress(textRecipient.getValue())) {
			isValid = false;
			errMsgKey = "Messages.email-invalid-recipient"; 
			o = textRecipient;
		}

		if (isValid && checkboxUseAuthentication.isChecked()) {
			if (textUserName.getValue().trim().isEmpty()) {
				isValid = false;
				errMsgKey = "Messages.email-no-username";
				o = textUserName;
			} else if (textPassword.getValue().isEmpty()) {
				isValid = false;
				errMsgKey = "Messages.email-no-password"; 
				o = textPassword;
			}
		}

		if (!isValid) {
			// The general correction message is listed before the specific key chosen above.
			WebUtil.showMessageListErrorBox(Arrays.asList("Messages.please-correct-your-email-settings", errMsgKey), "Messages.invalid-email-settings");
			if (o != null)
				o.setFocus(true);
		}
		return isValid;
	}
}
