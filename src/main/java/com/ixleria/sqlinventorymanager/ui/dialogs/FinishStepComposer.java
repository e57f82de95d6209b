/*
 * Final step of a wizard that registers one or more SQL Server instances from the values kept in
 * the shared state map. On compose it clears the jump-back flags and fills clickable summary
 * links; each link sets one flag and returns to the step where that value was entered. Submit
 * builds a single instance template from state and sends it with every name from the
 * semicolon-separated name field. Per-instance errors are shown in a status window, and a success
 * box is shown when at least one name registered or only a WMI warning came back. It then
 * publishes a dashboard refresh event and either closes the wizard or returns to step 2.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsTag;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.model.AWSAccountDetails;
import com.ixleria.sqlinventorymanager.model.AzureAccountDetails;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.RegistrationStatusWindow;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceStateInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.A;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

/**
 * Works only on the inherited state map, so every earlier step must have filled the keys read here
 * before this step is composed.
 */
public class FinishStepComposer extends IxleriaWizardStepBaseComposer implements InstanceStateInterface,
        AddInstanceWizardInterface {

    protected static final Logger log = Logger.getLogger(FinishStepComposer.class);
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each summary link below is wired by id to the page component of the same name, shows one
     * value from state, and on click sends the user back to an earlier step.
     */
    @Wire
    public A instanceNameSummaryItem;

    @Wire
    public A sqlServerCredentialsSummaryItem;

    @Wire
    public A wmiCredentialsSumarryItem;

    @Wire
    public A ownerSummaryItem;

    @Wire
    public A locationSummaryItem;

    @Wire
    public A commentsSummaryItem;

    @Wire
    public A addNewTagSummaryItem;

    /**
     * Set by a submit and cleared again when that submit returns early without registering, so
     * repeated submit clicks on the same page do not send the registration request again.
     */
    private boolean isSubmitClicked = false;

    /**
     * Instantiates a new finish step composer.
     */
    public FinishStepComposer() {
    }

    /**
     * Flags are reset before the labels are filled, so a jump-back flag left from an earlier visit
     * does not carry over into the next one.
     */
    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        resetSummaryClicks();
        updateSummaryValues();
    }

    /**
     * The click handlers below each set exactly one of these seven keys to true; the keys must
     * match them character for character, including the mixed-case sqlCOnnectionClick.
     */
    private void resetSummaryClicks() {
        state.put("sqlCOnnectionClick", false);
        state.put("wmiConnectionClick", false);
        state.put("ownerSummaryClick", false);
        state.put("locationSummaryClick", false);
        state.put("commentSummaryClick", false);
        state.put("tagsSummaryClick", false);
        state.put("instanceSummaryClick", false);
    }

    /**
     * The flag is put into state and then stored with setState before the jump, so it is saved
     * before control leaves this step; exceptions are only printed, leaving the user on this page.
     */
    @Listen("onClick = #instanceNameSummaryItem")
    public void onClickInstanceNameSummaryItem(Event evt) {
        try {
            state.put("instanceSummaryClick", true);
            setState(state);
            gotoStep(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SQL and WMI credential links both lead to step 2 and differ only in the flag they set.
     */
    @Listen("onClick = #sqlServerCredentialsSummaryItem")
    public void onClickSQLServerCredentialsSummaryItem(Event evt) {
        try {
            state.put("sqlCOnnectionClick", true);
            setState(state);
            gotoStep(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Listen("onClick = #wmiCredentialsSumarryItem")
    public void onClickWMICredentialsSumarryItem(Event evt) {
        try {
            state.put("wmiConnectionClick", true);
            setState(state);
            gotoStep(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Owner, location, comments and tags all lead to step 3, and the flag tells which of them was
     * clicked.
     */
    @Listen("onClick = #ownerSummaryItem")
    public void onClickOwnerSummaryItem(Event evt) {
        try {
            state.put("ownerSummaryClick", true);
            setState(state);
            gotoStep(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Listen("onClick = #locationSummaryItem")
    public void onClickLocationSummaryItem(Event evt) {
        try {
            state.put("locationSummaryClick", true);
            setState(state);
            gotoStep(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Listen("onClick = #commentsSummaryItem")
    public void onClickCommentsSummaryItem(Event evt) {
        try {
            state.put("commentSummaryClick", true);
            setState(state);
            gotoStep(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Listen("onClick = #addNewTagSummaryItem")
    public void onClickAddNewTagSummaryItem(Event evt) {
        try {
            state.put("tagsSummaryClick", true);
            setState(state);
            gotoStep(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * instanceNameText, accountType and accountTypeWMI are read without null checks and must be
     * present; owner, location and comment are optional, and a missing one leaves its label as
     * declared in the page.
     */
    protected void updateSummaryValues() {

        instanceNameSummaryItem.setLabel(getTrimmedString(state.get("instanceNameText").toString()));
        sqlServerCredentialsSummaryItem.setLabel(ELFunctions.getLabel(((InstanceCredentials.AccountType) state.get
                ("accountType")).getI18nKey()));
        wmiCredentialsSumarryItem.setLabel(ELFunctions.getLabel((
                (InstanceCredentials.AccountType) state.get("accountTypeWMI")).getI18nKey()));

        if (state.get("owner") != null) {
            ownerSummaryItem.setLabel(getTrimmedString(state.get("owner").toString().trim()));
        }

        if (state.get("location") != null) {
            locationSummaryItem.setLabel(getTrimmedString(state.get("location").toString().trim()));
        }

        if (state.get("comment") != null) {
            commentsSummaryItem.setLabel(getTrimmedString(state.get("comment").toString().trim()));
        }

        // A non-empty tag summary loses its last two characters, so "prod, test, " would show as
        // "prod, test"; an absent summary shows as an empty label and tooltip.
        String allTagsSummaryString = (state.get("allTagsSummary") != null) ? state.get("allTagsSummary")
                .toString() : "";
        if (!allTagsSummaryString.isEmpty()) {
            allTagsSummaryString = allTagsSummaryString.substring(0, allTagsSummaryString.length() - 2);
        }
        addNewTagSummaryItem.setLabel(getTrimmedString(allTagsSummaryString));
        addNewTagSummaryItem.setTooltiptext(getTrimmedString(allTagsSummaryString));
    }

    /**
     * Get substring of original string for displaying ellipsis after
     * substring. This is to avoid extra long values to be displayed
     * on summary panel
     *
     * @param val Original string value
     * @return Substring value
     */
    private String getTrimmedString(String val) {
        // For example, a 150-character value becomes its first 100 characters plus " ..." (104 in
        // all); 100 characters or fewer, or null, come back unchanged.
        return (val != null && val.length() > 100) ? val.subSequence(0, 100) + " ..." : val;
    }

    /**
     * State is saved before moving on so the next step sees this step's values; the wizard title
     * is set again afterwards.
     */
    public void onClickNext(Event event) throws Exception {
        setState(state);
        gotoNextStep();
        setIxleriaWizardTitle();
    }

    @Override
    public void onClickBack(Event event) throws Exception {
        setState(state);
        super.onClickBack(event);
        setIxleriaWizardTitle();
    }


    /**
     * Sets the ixleria wizard title.
     */
    private void setIxleriaWizardTitle() {
        // The wizard object is only present if an earlier step stored it under this key; without
        // it the title is left as it is.
        IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("addInstanceIxleriaWizardObject");
        if (ixleriaWizard != null) {
            ixleriaWizard.getWizardPanel().setTitle("Add Instance Wizard");
        }
    }

    /**
     * Based on values in state create a InstanceCredentials object.
     *
     * @return Instance credentials
     */
    private InstanceCredentials getInstanceCredentials() {
        // Null usernames and passwords stay null rather than becoming the text "null"; the account
        // types are cast directly and are not checked.
        InstanceCredentials instanceCredentials = new InstanceCredentials();
        instanceCredentials.setSqlAccountType(
                (InstanceCredentials.AccountType) state.get("accountType"));
        instanceCredentials.setSqlUsername(
                (state.get("sqlUsername") == null) ? null : state.get("sqlUsername").toString());
        instanceCredentials.setSqlPassword(
                (state.get("sqlPassword") == null) ? null : state.get("sqlPassword").toString());
        instanceCredentials.setWmiAccountType(
                (InstanceCredentials.AccountType) state.get("accountTypeWMI"));
        instanceCredentials.setWmiUsername(
                (state.get("wmiUsername") == null) ? null : state.get("wmiUsername").toString());
        instanceCredentials.setWmiPassword(
                (state.get("wmiPassword") == null) ? null : state.get("wmiPassword").toString());
        return instanceCredentials;
    }

    @Override
    /**
     * Method to handle submit click on wizard
     * @param event is the wizard event
     */
    public void onClickSubmit(Event event) throws Exception {
        // closeInstancePopup starts true and is cleared only when errors remain, and the closing
        // branch at the end also runs when the guard below is skipped.
        boolean showSuccessPopup = false;
        boolean closeInstancePopup = true;
        boolean isNullException = false;
        int instanceCount = 0;
        int errorMessageCount = 0;
        List<Tag> newlySelectedTags;
        if (!isSubmitClicked) {
            isSubmitClicked = true;
            super.onClickSubmit(event);
            setState(state);
            //------Preventing adding of multiple instances case------
            if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(),
                    "registrationStatusWindow") != null) {
                isSubmitClicked = false;
                return;
            }

            Clients.clearBusy();

            // The server name is left empty because the real names go on the bulk request; this
            // one object is the shared template for every name.
            SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
            sqlElementsInstance.setSqlServerName("");
            sqlElementsInstance.setInstanceCredentials(getInstanceCredentials());
            // Only "amazon" and "azure" attach cloud account details; any other non-null type is
            // still recorded as the registered type.
            if (null != state.get("registeredInstanceType") &&
                    state.get("registeredInstanceType").equals("amazon")) {
                sqlElementsInstance.setAwsAccountDetails((AWSAccountDetails) state.get("awsaccountdetails"));
            } else if (null != state.get("registeredInstanceType") &&
                    state.get("registeredInstanceType").equals("azure")) {
                sqlElementsInstance.setAzureAccountDetails((AzureAccountDetails) state.get("azureaccountdetails"));
            }

            if (null != state.get("registeredInstanceType")) {
                sqlElementsInstance.setRegisteredInstanceType(state.get("registeredInstanceType").toString());
            }

            // Owner, location and comment must be non-null here, unlike in the summary, because
            // toString is called on them directly.
            sqlElementsInstance.setOwner(state.get("owner").toString());
            sqlElementsInstance.setLocation(state.get("location").toString());
            sqlElementsInstance.setComments(state.get("comment").toString());
            sqlElementsInstance.setAttemptLogin(false);

            log.info("FinalSTepComposer: onClickSubmit: Add Instance Object Value :" + sqlElementsInstance.toString());
            List<SQLelementsTag> translateTags = new ArrayList();
            newlySelectedTags = new ArrayList();
            // Each selected tag name is converted twice: once for the registration request and
            // once for tagging each instance after it comes back.
            for (SQLelementsWeightedTag tag : ((ListModelList<SQLelementsWeightedTag>) state.get("currentTagListModel"))
                    .getInnerList()) {
                translateTags.add(new SQLelementsTag(tag.getName()));
                newlySelectedTags.add(new Tag(tag.getName()));
            }
            sqlElementsInstance.setTags(translateTags);
            sqlElementsInstance.setSkipValidation(true);
            SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();
            // Names are split on semicolons, so "a;b;c" sends three names that all share the same
            // template.
            sqlElementsBulkInstance.setSqlServerNames(Arrays.asList(state.get("instanceNameText").toString().split(";")));
            sqlElementsBulkInstance.setSqlElementsInstance(sqlElementsInstance);
            Map<String, String> registrationStatusMap = new HashMap<String, String>();
            try {
                //Call to add instance/s...

                List<SQLInstanceConnectionStatus> returnStatus = SQLelementsInstanceFacade.addInstances(sqlElementsBulkInstance);

                // For example "a;b;c" gives 3, which is later compared with the number of
                // non-empty error messages.
                instanceCount = state.get("instanceNameText").toString().split(";").length;
                if (returnStatus != null) {
                    // Populate map instance - error message
                    for (SQLInstanceConnectionStatus status : returnStatus) {
                        // Only statuses with error code 1 are recorded, counted and tagged; any
                        // other code adds nothing to the map or the count.
                        if (status.getErrorCode() == 1) {
                            String errorMessage = status.getErrorMsg();
                            if(!errorMessage.isEmpty())
                                errorMessageCount++;
                            registrationStatusMap.put(status.getSqlServerName(), errorMessage);
                            // This WMI message counts as a warning, not a failure: the count
                            // increase is undone and the success box is forced on. For example,
                            // three names with two non-empty messages, one of them this warning,
                            // leave errorMessageCount at 1.
                            if (errorMessage.contains("Invalid WMI credentials, SIM will not be able to collect server information for instance"))
                            {
                                showSuccessPopup = true;
                                errorMessageCount--;
                            }

                            // A failure to save tags shows an error box but does not stop the loop
                            // over the remaining statuses.
                            try {
                                InventoryManagerTagFacade.addTagsToInstance(status.getId(), newlySelectedTags);
                            } catch (RestException x) {
                                WebUtil.showErrorBox(x, "Messages.failed-to-save-instance-tags");
                            }
                        }
                    }
                } else {  //Case: wrong sql instance name
                    // With no status list at all, only the first name gets a generic connection
                    // error, and the window is shown here; isNullException keeps the check below
                    // from showing it a second time.
                    isNullException = true;
                    String instanceName = (!state.get("instanceNameText").toString().isEmpty()) ? state
                            .get("instanceNameText").toString().split(";")[0] : "";
                    registrationStatusMap.put(instanceName,
                            "A network-related or instance-specific error occurred " +
                                    "while establishing a connection to SQL Server. The server was not found or was not" +
                                    " accessible. Verify that the instance name is correct and that SQL Server is configured" +
                                    " to allow remote connections.");
                    showErrorMessage(registrationStatusMap, sqlElementsInstance, isNullException, showSuccessPopup, closeInstancePopup);

                }
                if (!registrationStatusMap.isEmpty() && !isNullException) {
                    showErrorMessage(registrationStatusMap, sqlElementsInstance, isNullException, showSuccessPopup, closeInstancePopup);

                }
            } catch (InstanceException exception) {
                WebUtil.showErrorBox(exception, "Errors.failed-to-add-an-instance");
                isSubmitClicked = false;
                return;
            }
            // Any recorded error keeps the wizard open unless the WMI warning was seen.
            if (registrationStatusMap.size() >= 1 && !showSuccessPopup) {
                closeInstancePopup = false;
            }
            //if all the instances have error messages, don't show success message.
            if (!isNullException && (instanceCount != errorMessageCount || showSuccessPopup)) {
                closeInstancePopup = true;
                WebUtil.showSuccessBoxThatStopsExecution
                        ("Messages.sqlinventorymanager.successfully-registered-instances-message"
                        );
            }
            // The lookup passes false, so it does not create the queue: the event is published
            // only if the queue already exists in application scope.
            EventQueue<Event> q = EventQueues.lookup("dashboard-instance-refresh-event-queue",
                    EventQueues.APPLICATION, false);
            if (q != null) {
                q.publish(new Event("dashboard-instance-refresh-event", null, null));
            }
        }
        // On a repeated click the guard block is skipped and both flags keep their defaults, so
        // this closes the wizard; after a null status list it returns to step 2.
        if (!isNullException && closeInstancePopup) {
            cancel(null);
            getSelf().detach();
        } else {
            gotoStep(2);
        }
    }

    /**
     * Builds the settings for the status window from the name-to-message map and opens it in
     * highlighted mode; any failure to build or show it ends in an error box.
     */
    private void showErrorMessage(Map<String, String> registrationStatusMap, SQLelementsInstance sqlElementsInstance, Boolean isNullException, Boolean showSuccessPopup, Boolean closeInstancePopup) {

        try {
            Map<String, Object> valueMap = RegistrationStatusWindow
                    .getSettingsMap(registrationStatusMap, (registrationStatusMap.size() > 1) ?
                            "Errors.sqlinventorymanager.error-occured-add-instance" :
                            "Errors.sqlinventorymanager.error-occured-add-instance", false, false, sqlElementsInstance);
            Window window = (Window) Executions.createComponents(
                    "explorer/registration-status-window.zul", null, valueMap);

            window.doHighlighted();

        } catch (Exception x) {
            WebUtil.showErrorBox(x, "Errors.sqlinventorymanager.error-occured-add-instance");
        }
    }


    /**
     * Method to handle cancel click on wizard
     * @param event is the wizard event
     */
    public void onClickCancel(Event event) throws Exception {
        setState(state);
        if (state.get("instanceNameText").toString().isEmpty()) {
            cancel(null);
            state.clear();
            instState.clear();
            getSelf().detach();

        } else {
            if (WebUtil.showConfirmationBoxWithWarning("Messages.Main" +
                            ".are-you-sure-you-want-to-close-the-wizard",
                    "Messages.close-wizard")) {
                cancel(null);
                state.clear();
                instState.clear();
                getSelf().detach();

            } else {
                gotoStep(4);
            }

        }
    }

}
