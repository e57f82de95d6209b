/*
 * Composer for the newer welcome wizard, built on IxleriaWizard. After compose it first attaches a
 * state map to the wizard, taken from the creating call's argument or the wizard's own, and stores
 * the wizard in it under a WelcomeWizardInterface key. It then fixes the panel size, installs five
 * steps, each backed by its own ZUL page, and makes cancel close the dialog. updateState runs
 * before populateWizard, so the state is in place before the steps are set.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;

public class WelcomeWizardComposerNew extends SelectorComposer {
    @Wire
    protected IxleriaWizard welcomeWizard;

    /**
     * Holds the argument map when the caller passed one; it stays null when updateState falls back
     * to the wizard's own state.
     */
    Map<String, Object> statemap;

    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(AddInstanceWizardComposer.class);

    protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(AddInstanceWizardComposer.class);

    public static final String WELCOME_DIALOG_ZUL_URL = "dialogs/welcomeWizardDialog.zul";

    public static final String ZUL_URL = "dialogs/welcomeWizardNew.zul";

    public static final String STEP_WELCOME_ZUL_URL = "dialogs/welcomeWizardSteps/welcomeStep.zul";

    /**
     * Page paths loaded by the wizard, one for each step that populateWizard adds.
     */
    public static final String STEP_ALERT_ZUL_URL = "dialogs/welcomeWizardSteps/alertStep.zul";

    public static final String STEP_DISCOVERY_ZUL_URL = "dialogs/welcomeWizardSteps/discoveryStep.zul";

    public static final String STEP_MANAGE_DISCOVERY_ZUL_URL = "dialogs/welcomeWizardSteps/manageDiscoveryStep.zul";

    public static final String STEP_ADD_INSTANCE_ZUL_URL = "dialogs/welcomeWizardSteps/addInstanceStep.zul";

    public static final String STEP_FINISH_ZUL_URL = "dialogs/welcomeWizardSteps/welcomeFinishStep.zul";

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        updateState();

        // Fixed pixel size for the wizard panel.
        welcomeWizard.getWizardPanel().setHeight("745px");
        welcomeWizard.getWizardPanel().setWidth("937px");
        populateWizard();
        // Cancel detaches the root component, which closes the wizard.
        welcomeWizard.setOnCancelListener(new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                getSelf().detach();
            }

        });
        welcomeWizard.setOnSubmitListener(new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
            }
        });
    }

    /**
     * The list order is the order of the steps; each step has a short name, a title and its page
     * path.
     */
    private void populateWizard() {
        List<IxleriaWizardStep> model = new ArrayList<IxleriaWizardStep>();
        model.add(new IxleriaWizardStep("Alerts", "Alert Emails", STEP_ALERT_ZUL_URL));
        model.add(new IxleriaWizardStep("Discovery", "Discovery and Auto-Registration", STEP_DISCOVERY_ZUL_URL));
        model.add(new IxleriaWizardStep("Manage Discovery", "Discovery Center Options", STEP_MANAGE_DISCOVERY_ZUL_URL));
        model.add(new IxleriaWizardStep("Add Instance", "Add SQL Server Instances", STEP_ADD_INSTANCE_ZUL_URL));
        model.add(new IxleriaWizardStep("Finish", "Initial Discovery", STEP_FINISH_ZUL_URL));

        welcomeWizard.setSteps(model);
        // The title text is the same as WelcomeWizardInterface.WELCOME_WIZARD_PANEL_TITLE, but it
        // is written here as a literal.
        welcomeWizard.getWizardPanel().setTitle("IXLERIA SQL Inventory Manager Setup Wizard");
    }

    /**
     * Uses the caller's argument map as the wizard state. If there is none (null or not a map), it
     * falls back to the wizard's own state and pushes that as the current argument. Either way the
     * map holds the wizard under WELCOME_IXLERIA_WIZARD_OBJECT.
     */
    private void updateState() {
        try {
            // A null argument fails at put with a NullPointerException, and an argument that is
            // not a map fails at the cast; both cases go to the fallback.
            statemap = (Map<String, Object>) Executions.getCurrent().getArg();
            statemap.put(WelcomeWizardInterface.WELCOME_IXLERIA_WIZARD_OBJECT, welcomeWizard);
            welcomeWizard.setState(statemap);
        } catch (Exception exception) {
            debug.info("Error while adding ixleria instance in step map : ", exception);
            welcomeWizard.getState().put(WelcomeWizardInterface.WELCOME_IXLERIA_WIZARD_OBJECT, welcomeWizard);
            Executions.getCurrent().pushArg(welcomeWizard.getState());
        }
    }
}
