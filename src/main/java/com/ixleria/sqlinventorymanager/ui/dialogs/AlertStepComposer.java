/*
 * Drives the alert e-mail step of a setup wizard, made of a checkbox that opts in to alerts and a
 * text box for the address. On first display it loads the current user's alert subscription and
 * first stored e-mail from the user facade. When the shared wizard state already holds values from
 * an earlier visit, it restores those instead. Next and Back copy the controls into that state map
 * before moving, and Cancel does so only when alerts are on. Next also validates the address when
 * alerts are on, and guests skip from here to step 5.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;
import com.ixleria.sqlinventorymanager.model.UserEmails;
import com.ixleria.sqlinventorymanager.server.SQLInventoryManagerEmailHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Composer for the Alert Configuration wizard step
 */
public class AlertStepComposer extends IxleriaWizardStepBaseComposer implements WelcomeWizardInterface {

	private static final long serialVersionUID = 1L;

	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(AlertStepComposer.class);

	protected static final Logger debug = Logger.getLogger(AlertStepComposer.class);

	@Wire
	protected Checkbox alertEmailsCheckbox;

	@Wire
	protected Textbox alertEmailsTextbox;
	
	/**
	 * Position of the single e-mail taken from the user's list of addresses.
	 */
	private static int LIST_EMAILS_SINGLE_USER_INDEX = 0; 

	@Wire
	protected A configureEmailLink;
	
	protected AnnotateDataBinder binder = null;

	@Override
	public void doAfterCompose(final Component comp) throws Exception {
		super.doAfterCompose(comp);
		loadData();
	}

	private void loadData()  {
		// Non-admin users cannot open the e-mail server configuration dialog from this step.
		if (!SessionUtil.isAdmin()){
			this.configureEmailLink.setDisabled(true);
		}
		// The checkbox key is present once the step has saved state, and the address is restored
		// only if it was stored as well.
		if (state.containsKey("alertEmailCheckbox")) {
			alertEmailsCheckbox.setChecked((Boolean) state.get("alertEmailCheckbox"));			
			if (state.containsKey("alertEmailTextbox"))	alertEmailsTextbox.setValue((String) state.get("alertEmailTextbox"));
		} else {
			loadAlertConfiguration();
		}
	}

	private void loadAlertConfiguration() {
				
		try {
			// This SessionUtil is named in full because a different SessionUtil class is imported
			// for the admin and guest checks.
			User user = com.ixleria.server.web.session.SessionUtil.getCurrentUser();
			loadAlertSubscription(user);
			loadAlertEmailConfig(user);
		} catch (RestException x) {
			// Any failure while loading the subscription or e-mails shows an error and removes
			// this step's component.
			WebUtil.showErrorBox(x, "Errors.failed-to-load-user-preferences", new Object[0]);
			this.getSelf().detach();
		}
	}

	private void loadAlertSubscription(User user) throws RestException {
		UserAlertSubscription originalAlertSubscription = UserFacade.getUserAlertSubscription(user.getId());
		// With no stored subscription, the checkbox keeps the state set in the page.
		if (originalAlertSubscription != null) {
			alertEmailsCheckbox.setChecked(originalAlertSubscription.getOptIn());
		}
	}

	private void loadAlertEmailConfig(User user) throws RestException {
		List<UserEmails> userEmails = UserFacade.getUserEmailAddress(user.getId());
		// An empty list leaves the text box untouched; otherwise the first address fills the box
		// and is also set on the session's user object.
		if (!userEmails.isEmpty()) {
			// only load the first user email
			UserEmails originalUserEmail = userEmails.get(LIST_EMAILS_SINGLE_USER_INDEX);
			if (originalUserEmail != null) {
				alertEmailsTextbox.setText(originalUserEmail.getEmail());
				user.setEmail(originalUserEmail.getEmail());
				 
			}
		}
	}

	/**
	 * Method associated with the Next Button
	 * 
	 * @param event
	 * @throws Exception
	 */
	public void onClickNext(Event event) throws Exception {
		// State is saved before validation, so the entered values are kept even when validate
		// throws and the step does not advance.
		updateState();
		validate();
		if (SessionUtil.isGuest()) {
		    // Guests jump straight to step 5 instead of the next step.
		    gotoStep(5);
		} else {
		gotoNextStep();
		}
		setIxleriaWizardTitle();
	}

	/**
	 * Method associated with the Back Button
	 * 
	 * @param event
	 * @throws Exception
	 */
	@Override
	public void onClickBack(Event event) throws Exception {
		updateState();
		super.onClickBack(event);
		setIxleriaWizardTitle();
	}

	/**
	 * Method associated with the Cancel Button
	 * 
	 * @param event
	 * @throws Exception
	 */
	public void onClickCancel(Event event) throws Exception {
		// With alerts off, the state map is left as it was before this step.
		if (alertEmailsCheckbox.isChecked()) {
			updateState();
		}
		// If the user confirms, the wizard is cancelled and closed; if not, the wizard returns to
		// step 1.
		if (WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard","Messages.close-wizard")) {
			cancel(null);
			this.getSelf().detach();
		} else {
			this.gotoStep(1);
		}
		
	}

	private void updateState() {
		// isValid reflects the text box's own constraint, so an address that fails it is not
		// stored, while the checkbox value is always stored.
		if (alertEmailsTextbox.isValid()) {
			state.put("alertEmailTextbox", alertEmailsTextbox.getText());
		}
		
		state.put("alertEmailCheckbox", alertEmailsCheckbox.isChecked());
		
		setState(state);
	}

	private void validate() {
		// The address is checked only when alerts are on. For example, "  " trims to empty and
		// gives the empty-address error, while a non-blank value goes to the e-mail format check.
		if (alertEmailsCheckbox.isChecked()) {
			if(alertEmailsTextbox.getValue() == null || alertEmailsTextbox.getValue().trim().isEmpty()){
				throw new WrongValueException(alertEmailsTextbox, ELFunctions.getMessage("Labels.email-address-can-not-be-empty"));
			} else if(!SQLInventoryManagerEmailHelper.isValidEmailAddress(alertEmailsTextbox.getValue().trim())){
				throw new WrongValueException(alertEmailsTextbox, ELFunctions.getMessage("Messages.UI.email-address-is-invalid"));
			}
		 }

	}
	
	private void setIxleriaWizardTitle(){		
			// The wizard object is found in shared state under "welcomeIxleriaWizardObject". When it
			// is absent, the title is left unchanged.
			IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("welcomeIxleriaWizardObject");
			if (ixleriaWizard!=null)	{
				ixleriaWizard.getWizardPanel().setTitle("IXLERIA SQL Inventory Manager Setup Wizard");
			}		
	}

	@Listen("onClick = #configureEmailLink")
	public void onClickConfigureEmailLink() {
		// The page is created with no parent and no arguments, and doHighlighted shows it as a
		// highlighted window over the page.
		Window window = (Window) Executions.createComponents("dialogs/emailConfigurationDialog.zul", null, null);
		window.doHighlighted();
	} 
	
}
