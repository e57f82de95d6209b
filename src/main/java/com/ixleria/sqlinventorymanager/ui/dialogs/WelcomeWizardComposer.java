/*
 * Runs a six-step welcome wizard dialog, where each step is a content Div paired with a Vlayout
 * item, and every step change goes through the inherited activate with a fresh StepComponents. On
 * compose it disables step links by role and fills the alert and auto-registration controls from
 * stored settings. getNextStep and getPrevStep work out the neighbouring step from whichever
 * content Div is active, skipping steps by role, and validate the step being left. onDoSave writes
 * the discovery options, alert subscription, email and auto-register flag back, then acts on the
 * chosen finishing radio. A failed validation re-activates the failing step and rethrows
 * WrongValueException, so ZK marks the field on the visible step.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.ProductConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;
import com.ixleria.sqlinventorymanager.model.UserEmails;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.server.SQLInventoryManagerEmailHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.AbstractWizardComposer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Include;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class WelcomeWizardComposer extends AbstractWizardComposer {

	public static final String ZUL_URL = "dialogs/welcomeWizard.zul";

    protected static final Logger logger = LoggerFactory.getLogger(WelcomeWizardComposer.class);

	static final long serialVersionUID = 1L;

    // STEP #2: Configure Alerts - Email Alerts
    // =================================================================
    private static int LIST_EMAILS_SINGLE_USER_INDEX = 0;
    /**
     * Wired by ZK to the component whose id matches the field name; the opt-in state is checked by
     * validateStep2 and saved in onDoSave.
     */
    @Wire
    protected Checkbox alertEmailsCheckbox;
    @Wire
    protected Textbox alertEmailsTextbox;

    /**
     * Filled as a complementary pair by loadAutoRegistrationConfiguration; onDoSave reads only
     * autoRegisterRadio, so the manual choice is saved as false.
     */
    @Wire
    protected Radio autoRegisterRadio;
    @Wire
    protected Radio manuallyRegisterRadio;
    /**
     * These three radios pick the finishing action in onDoSave; if none is checked, saving ends
     * after the settings are written.
     */
    @Wire
    protected Radio addInstanceRadio;
	@Wire
    protected Radio instanceListRadio;
    @Wire
    protected Radio automaticallyRegisterRadio;
    @Wire
    protected A configureEmailLink;

    /**
     * Created here and passed as the first argument of every StepComponents this class builds.
     */
    private Div emptyDiv = new Div();

    /**
     * Written by registerDiscoveredInstances and read by onDoSave straight after that call; it is
     * true only when addInstances returned without an exception.
     */
    private boolean instancesRegistered;

    /**
     * Each step N pairs stepNItem with stepNContent; navigation finds the current position by
     * comparing the active Div against the stepNContent fields.
     */
    @Wire
    protected Vlayout step1Item;
    @Wire
    protected Vlayout step2Item;
	@Wire
	protected Vlayout step3Item;
	@Wire
	protected Vlayout step4Item;
	@Wire
	protected Vlayout step5Item;
    @Wire
    protected Vlayout step6Item;

    @Wire
    protected Div step1Content;
    @Wire
    protected Div step2Content;
	@Wire
	protected Div step3Content;
	@Wire
	protected Div step4Content;
	@Wire
	protected Div step5Content;
    @Wire
    protected Div step6Content;

	/**
	 * Step links that doAfterCompose disables depending on the user's role.
	 */
	@Wire
    protected A step5Link;
	@Wire
	protected A step4Link;
    @Wire
	protected A step3Link;

	/**
	 * Hosts the discovery options dialog; getManageDiscoveryContent reassigns
	 * manageDiscoveryOptionsDialog from the first child of this include.
	 */
	@Wire
	protected Include manageDiscoveryOptionsInclude;

	@Wire
	protected Window manageDiscoveryOptionsDialog;

	@Wire
	protected Checkbox runDiscoveryCheckbox;

	@Wire
	protected Button saveButton;

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        // Runs first because every line after it uses the wired fields and nextButton.
        super.doAfterCompose(comp);

        activate(new StepComponents(emptyDiv,step1Content,step1Item));
        nextButton.setFocus(true);

		// Guests lose steps 3 to 5; the next check does not apply to guests, so for them it adds
		// nothing.
		if(SessionUtil.isGuest()) {
			step3Link.setDisabled(true);
			step4Link.setDisabled(true);
			step5Link.setDisabled(true);
		}
		// Signed-in users who are not admins lose only step 4, the discovery options step.
		if(! (SessionUtil.isGuest() || SessionUtil.isAdmin())) {
			step4Link.setDisabled(true);
		}
        // Either load detaches the dialog if its backend call fails.
        loadAlertConfiguration();
        loadAutoRegistrationConfiguration();
    }

    /**
     * Jumps made through the step links go straight to activate, so none of the validation done in
     * getNextStep runs on them.
     */
    @Listen("onClick = a#step1Link")
    public void activateStep1(){
        activate(new StepComponents(emptyDiv,step1Content,step1Item));
    }

    @Listen("onClick = a#step2Link")
    public void activateStep2(){
        activate(new StepComponents(emptyDiv,step2Content,step2Item));
    }

	@Listen("onClick = a#step3Link")
	public void activateStep3(){
		activate(new StepComponents(emptyDiv,step3Content,step3Item));
	}

	@Listen("onClick = a#step4Link")
	public void activateStep4(){
		activate(new StepComponents(emptyDiv,step4Content,step4Item));
	}

	@Listen("onClick = a#step5Link")
	public void activateStep5(){
		activate(new StepComponents(emptyDiv,step5Content,step5Item));
	}

	@Listen("onClick = a#step6Link")
    public void activateStep6(){
        activate(new StepComponents(emptyDiv,step6Content,step6Item));
    }

    @Override
    protected StepComponents getNextStep() {
        Div activeDiv = getActiveMainContentDivWelcomeWizard();
        // Step order is 1→2→3→4→5→6. Guests go from step 2 straight to step 6, since steps 3 to 5
        // are disabled for them on compose, and other non-admins go from step 3 to step 5, since
        // step 4 is admin only. Returns null when no step content is active.
        if (step1Content.equals(activeDiv)) {
            return new StepComponents(emptyDiv,step2Content,step2Item);
        }
		else if (step2Content.equals(activeDiv)) {
			// A WrongValueException from here leaves getNextStep, so no next step is returned and
			// step 2 stays active.
			validateStep2();
			if (SessionUtil.isGuest()) {
				return new StepComponents(emptyDiv,step6Content,step6Item);
			}
			return new StepComponents(emptyDiv,step3Content,step3Item);
        }
		else if (step3Content.equals(activeDiv)) {
			if (!SessionUtil.isAdmin()) {
				return new StepComponents(emptyDiv,step5Content,step5Item);
			}
			return new StepComponents(emptyDiv,step4Content,step4Item);
        }
		else if (step4Content.equals(activeDiv)) {
			// validateStep4 returns at once for non-admins, so only admins are checked here.
			validateStep4();
			return new StepComponents(emptyDiv,step5Content,step5Item);
		}
        else if (step5Content.equals(activeDiv)) {
			validateStep4();
			return new StepComponents(emptyDiv,step6Content,step6Item);
        }

        return null;
    }

    @Override
    protected StepComponents getPrevStep() {
        // Mirrors the role skips of getNextStep: a non-admin on step 5 goes back to step 3, and a
        // guest on step 6 goes back to step 2; step 1 or no active step gives null.
        Div activeDiv = getActiveMainContentDivWelcomeWizard();
        if (step2Content.equals(activeDiv)) {
            return new StepComponents(emptyDiv,step1Content,step1Item);
        }
        else if (step3Content.equals(activeDiv)) {
            return new StepComponents(emptyDiv,step2Content,step2Item);
        }
		else if (step4Content.equals(activeDiv)) {
			return new StepComponents(emptyDiv,step3Content,step3Item);
		}
        else if (step5Content.equals(activeDiv)) {
			if (!SessionUtil.isAdmin()) {
				return new StepComponents(emptyDiv,step3Content,step3Item);
			}
			return new StepComponents(emptyDiv,step4Content,step4Item);
		}
        else if (step6Content.equals(activeDiv)) {
			if (SessionUtil.isGuest()) {
				return new StepComponents(emptyDiv,step2Content,step2Item);
			}
			return new StepComponents(emptyDiv,step5Content,step5Item);
		}

        return null;
    }

    @Override
    protected StepComponents getFirstStep() {
        return new StepComponents(emptyDiv,step1Content,step1Item);
    }

    @Override
    protected StepComponents getLastStep() {
		return new StepComponents(emptyDiv,step6Content,step6Item);
    }

	/**
	 * Returns the composer that the included dialog stored under the "$composer" attribute, or
	 * null when the include has no child yet; the IndexOutOfBoundsException is only printed.
	 */
	private ManageDiscoveryOptionsContent getManageDiscoveryContent() {
		ManageDiscoveryOptionsContent manageDiscoveryContent = null;
		try {
			manageDiscoveryOptionsDialog = (Window) manageDiscoveryOptionsInclude.getChildren().get(0);
			manageDiscoveryContent = (ManageDiscoveryOptionsContent) manageDiscoveryOptionsDialog.getAttribute("$composer");
		} catch (IndexOutOfBoundsException ex) {
			System.err.println(ex);
		}
		return manageDiscoveryContent;
	}

    @Override
    @Listen("onDoSave = window")
    public void onDoSave(org.zkoss.zk.ui.event.Event event) {
        // Clears the busy indicator first, so it is gone even if a later step throws.
        Clients.clearBusy();

		// Discovery options are saved only by admins; invalid options re-activate step 4 and
		// rethrow, which stops the save before any alert setting is written.
		if (SessionUtil.isAdmin()) {
			try {
				if (getManageDiscoveryContent() != null) {
					getManageDiscoveryContent().saveDiscoveryOptions();
				}
			} catch (WrongValueException ex) {
				activate(new StepComponents(emptyDiv, step4Content, step4Item));
				throw ex;
			}
		}
		try {
			// The subscription is always written with the checkbox state, but the email is stored
			// only on opt-in, trimmed both in the backend and on the session user.
			UserAlertSubscription ruas = new UserAlertSubscription();
			ruas.setUserId(com.ixleria.server.web.session.SessionUtil.getCurrentUser().getId());
			ruas.setOptIn(alertEmailsCheckbox.isChecked());
			com.ixleria.sqlinventorymanager.facade.UserFacade.setUserAlertSubscription(ruas);

			// If marked optin, have configured email
			if (alertEmailsCheckbox.isChecked()) {
				User user = com.ixleria.server.web.session.SessionUtil.getCurrentUser();
				UserFacade.setUserEmailAddress(user.getId(), alertEmailsTextbox.getValue().trim());
				user.setEmail(alertEmailsTextbox.getValue().trim());
			}
		} catch (RestException x) {
			// A failed save shows an error box and closes the dialog.
			WebUtil.showErrorBox(x, "Errors.failed-to-save-user-preferences");
			getSelf().detach();
		}

		try {
			ProductConfiguration productConfiguration = new ProductConfiguration();
			// Only the auto-register flag is set from the wizard; a failure is logged and shown
			// without closing the dialog.
			productConfiguration.setAutoRegisterDiscoveredInstances(autoRegisterRadio.isChecked());
			ProductConfigurationFacade.setProductConfiguration(productConfiguration);
		} catch (InstanceException x) {
			logger.error(x, "Messages.exception-occurred-setting-product-configuration");
			WebUtil.showErrorBox(x, x.getMessage());
		}

		// The first checked radio in this order decides the single finishing action.
		if (addInstanceRadio.isChecked()) {
			getSelf().detach();
			// The dialog always closes here, but the add-instance wizard opens only for
			// non-guests.
			if (!SessionUtil.isGuest()) {
				Window window = (Window) Executions.createComponents("dialogs/addInstanceWizard-new.zul", null, null);
				window.doModal();
			}
		}
		else if (instanceListRadio.isChecked()) {
			Executions.sendRedirect("instances?filter=discovered");
		}
		else if (automaticallyRegisterRadio.isChecked()) {
			// For admins, this checks again that there are unregistered instances and throws back
			// to step 4 if there are none.
			validateStep4();
			registerDiscoveredInstances();
			// When nothing was registered, registerDiscoveredInstances has already shown the
			// error, so the dialog just closes.
			if (!instancesRegistered) {
				getSelf().detach();
				return;
			}
			WebUtil.showSuccessBoxThatStopsExecution("Messages.sqlinventorymanager.successfully-registered-instances-message");
			// With autoCreate false the lookup returns null when no one has created the
			// application-wide queue, so the refresh event is published only if the queue exists.
			EventQueue<org.zkoss.zk.ui.event.Event> q = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION, false);
			if (q != null) {
				q.publish(new org.zkoss.zk.ui.event.Event("dashboard-instance-refresh-event", null, null));
			}
			getSelf().detach();
		}
    }

    /**
     * Fills the opt-in checkbox and email textbox from the stored settings and copies the stored
     * email onto the session user.
     */
    private void loadAlertConfiguration() {
        // Disable the email setup link for non-admins
        if (!SessionUtil.isAdmin()) {
            configureEmailLink.setDisabled(true);
        }
        try {
            User user = com.ixleria.server.web.session.SessionUtil.getCurrentUser();

			UserAlertSubscription originalAlertSubscription = UserFacade.getUserAlertSubscription(user.getId());
			if (originalAlertSubscription != null) {
				alertEmailsCheckbox.setChecked(originalAlertSubscription.getOptIn());
			}

            // Only the entry at index LIST_EMAILS_SINGLE_USER_INDEX, which is 0, is used; an empty
            // list leaves the textbox unchanged.
            List<UserEmails> userEmails = UserFacade.getUserEmailAddress(user.getId());
			if (!userEmails.isEmpty()) {
				UserEmails originalUserEmail = userEmails.get(LIST_EMAILS_SINGLE_USER_INDEX);
				if (originalUserEmail != null) {
					alertEmailsTextbox.setText(originalUserEmail.getEmail());
					user.setEmail(originalUserEmail.getEmail());
				}
			}
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Errors.failed-to-load-user-preferences");
            getSelf().detach();
        }
    }

	/**
	 * Checks only when opting in: a value of "  " trims to empty and gets the empty-address
	 * message, while a non-empty value must pass isValidEmailAddress; step 2 is re-activated
	 * before rethrowing.
	 */
	private void validateStep2() {
		try {
			if (alertEmailsCheckbox.isChecked()) {
				if (alertEmailsTextbox.getValue() == null || alertEmailsTextbox.getValue().trim().isEmpty()) {
					throw new WrongValueException(alertEmailsTextbox, ELFunctions.getMessage("Labels.email-address-can-not-be-empty"));
				}
				else if (!SQLInventoryManagerEmailHelper.isValidEmailAddress(alertEmailsTextbox.getValue().trim())) {
					throw new WrongValueException(alertEmailsTextbox, ELFunctions.getMessage("Messages.UI.email-address-is-invalid"));
				}
			}
		} catch (WrongValueException ex) {
			activate(new StepComponents(emptyDiv, step2Content, step2Item));
			throw ex;
		}
	}

	/**
	 * Does nothing for non-admins; for admins it first validates the discovery options, then, if
	 * auto-registration is chosen, requires at least one unregistered instance.
	 */
	private void validateStep4() {
		if (!SessionUtil.isAdmin()) {
			return;
		}
		if (getManageDiscoveryContent() != null) {
			try {
				getManageDiscoveryContent().validate();
			} catch (WrongValueException ex) {
				activate(new StepComponents(emptyDiv, step4Content, step4Item));
				throw ex;
			}
		}
		if (automaticallyRegisterRadio.isChecked()) {
			try {
				try {
					InstanceStepComposer insc = new InstanceStepComposer();
					String selectedRadio = insc.selectedRadio;

					List<SQLelementsInstance> discoveredInstances = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);
					if (discoveredInstances.isEmpty()) {
						throw new WrongValueException(automaticallyRegisterRadio, ELFunctions.getMessage("Labels.failed-to-register-instances-no-discovered-found"));
					}
				} catch (InstanceException x) {
					// Here a lookup failure only shows an error box and is not rethrown, so the
					// check goes on as passed.
					WebUtil.showErrorBox(x, "Labels.failed-to-get-unregistered-instances");
				}
			} catch (WrongValueException x) {
				activate(new StepComponents(emptyDiv, step4Content, step4Item));
				throw x;
			}
		}
	}

	/**
	 * A null configuration counts as false, which checks the manual radio and clears the auto
	 * radio; a failure closes the dialog.
	 */
	private void loadAutoRegistrationConfiguration() {
		try {
			ProductConfiguration productConfiguration = ProductConfigurationFacade.getProductConfiguration();
			boolean autoRegisterInstances = productConfiguration != null && productConfiguration.getAutoRegisterDiscoveredInstances();
			autoRegisterRadio.setChecked(autoRegisterInstances);
			manuallyRegisterRadio.setChecked(!autoRegisterInstances);
		} catch (InstanceException x) {
			WebUtil.showErrorBox(x, "Messages.exception-occurred-getting-product-configuration");
			getSelf().detach();
		}
	}

	/**
	 * Registers all currently unregistered instances in one bulk call, using a single template
	 * instance for every name, and collects the per-server failures reported back.
	 */
	private void registerDiscoveredInstances() {
		// Reset first, so any early exit leaves the flag false.
		instancesRegistered = false;
		try {
			InstanceStepComposer insc = new InstanceStepComposer();
			String selectedRadio = insc.selectedRadio;
			List<SQLelementsInstance> discoveredInstances = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);

			if (!discoveredInstances.isEmpty()) {
				// Add instances to registered instances
				List<String> discoveredInstanceNames = new ArrayList<>();
				for (SQLelementsInstance instance : discoveredInstances) {
					discoveredInstanceNames.add(instance.getSqlServerName());
				}

				// definition instance settings
				SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
				// The template has an empty name, no login attempt and skipped validation; the
				// actual names go in the bulk list.
				sqlElementsInstance.setSqlServerName("");
				sqlElementsInstance.setAttemptLogin(false);
				sqlElementsInstance.setSkipValidation(true);

				SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();
				sqlElementsBulkInstance.setSqlServerNames(discoveredInstanceNames);
				sqlElementsBulkInstance.setSqlElementsInstance(sqlElementsInstance);

				Map<String, String> registrationStatusMap = new HashMap<>();

				try {
					//registering instances
					List<SQLInstanceConnectionStatus> returnStatus = SQLelementsInstanceFacade.addInstances(sqlElementsBulkInstance);
					// Set as soon as the call returns, even if some of the returned statuses
					// report an error.
					instancesRegistered = true;
					for (SQLInstanceConnectionStatus status : returnStatus) {
						// Only error code 1 counts as a failure; a server name that appears twice
						// keeps its last message in the map.
						if (status.getErrorCode() == 1) {
							registrationStatusMap.put(status.getSqlServerName(), status.getErrorMsg());
						}
					}

					if (!registrationStatusMap.isEmpty()) {
						//open the status dialog
						HashMap<String, Object> valueMap = new HashMap<>();
						valueMap.put("messageMap", registrationStatusMap);
						// For example, two failures choose the plural title
						// "Errors.failed-to-add-instances", and one failure chooses the singular
						// title.
						valueMap.put("titleMessage", ELFunctions.getLabel(registrationStatusMap.size() > 1 ? "Errors.failed-to-add-instances" : "Errors.failed-to-add-an-instance"));
						Window window = (Window) Executions.createComponents("explorer/registration-status-window.zul", null, valueMap);
						window.doHighlighted();
					}
				} catch (InstanceException exception) {
					WebUtil.showErrorBox(exception, "Errors.failed-to-add-an-instance");
					return;
				}

			}
			else {
				// The list was empty, so the flag stays false and onDoSave just closes the dialog.
				WebUtil.showErrorBox("Labels.failed-to-register-instances-no-discovered-found");
			}
		} catch (InstanceException x) {
			// A failure fetching unregistered instances shows an error box and detaches the
			// dialog.
			WebUtil.showErrorBox(x, "Labels.failed-to-get-unregistered-instances");
			getSelf().detach();
		}
	}

    @Listen("onClick = #configureEmailLink")
    public void onClickConfigureEmailLink() {
		// Opens the email configuration dialog; loadAlertConfiguration disables this link for
		// non-admins.
		Window window = (Window) Executions.createComponents("dialogs/emailConfigurationDialog.zul", null, null);
		window.doHighlighted();
    }

    @Override
    public boolean showWarningOnClose() {
        return true;
    }
}
