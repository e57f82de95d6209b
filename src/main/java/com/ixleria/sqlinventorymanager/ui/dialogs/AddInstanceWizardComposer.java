/*
 * Builds the four-step add-instance wizard and shares one state map between the caller and its
 * steps. The execution's argument map receives the wizard object under a fixed key and becomes the
 * wizard's state. If that fails, the wizard's own state receives the object and is pushed as the
 * execution argument instead. Cancelling the wizard removes this component, and submit does
 * nothing here.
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

public class AddInstanceWizardComposer extends SelectorComposer {

	@Wire
	IxleriaWizard addInstancesWizard;
	
	/**
	 * The execution argument map as cast in updateState; it stays unset when the fallback branch
	 * runs.
	 */
	Map<String, Object> statemap;

	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(AddInstanceWizardComposer.class);
	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger
			.getLogger(AddInstanceWizardComposer.class);

	public static final String ZUL_URL = "dialogs/addInstanceWizard-new.zul";

	// steps to add instance wizard
	public static final String STEP_INSTANCE_ZUL_URL = "dialogs/instanceWizardSteps/instanceStep.zul";
	public static final String STEP_CREDENTIALS_ZUL_URL = "dialogs/instanceWizardSteps/credentialStep.zul";
	public static final String STEP_INFORMATION_ZUL_URL = "dialogs/instanceWizardSteps/informationStep.zul";
	public static final String STEP_FINISH_ZUL_URL = "dialogs/instanceWizardSteps/finishStep.zul";

	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(final Component comp) throws Exception {
		super.doAfterCompose(comp);

		// Runs before the steps are set, so the wizard's state is in place before any step is
		// added.
		updateState();

		addInstancesWizard.getWizardPanel().setHeight("750px");
		addInstancesWizard.getWizardPanel().setWidth("937px");

		populateWizard();

		addInstancesWizard.setOnCancelListener(new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				getSelf().detach();
			}
		});

		// Submitting has no effect in this composer.
		addInstancesWizard.setOnSubmitListener(new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				// nothing to do on submit
			}
		});

	}

	private void populateWizard() {
		List<IxleriaWizardStep> model = new ArrayList<IxleriaWizardStep>();
		// The order of this list is the order of the wizard's steps; each entry pairs a name, a
		// subtitle and the page to include.
		model.add(new IxleriaWizardStep("Instance", "Register Instances", STEP_INSTANCE_ZUL_URL));
		model.add(new IxleriaWizardStep("Credentials", "Specify Connection Credentials", STEP_CREDENTIALS_ZUL_URL));
		model.add(new IxleriaWizardStep("Information", "Instance Details and Ownership", STEP_INFORMATION_ZUL_URL));
		model.add(new IxleriaWizardStep("Finish", "Review Instance Details", STEP_FINISH_ZUL_URL));
		addInstancesWizard.setSteps(model);
		addInstancesWizard.getWizardPanel().setTitle("Add Instance Wizard");
	}
	
	private void updateState() {
		try {
			// The cast is unchecked; an argument map that rejects put, such as an unmodifiable
			// one, throws here and sends control to the fallback.
			statemap = (Map<String, Object>) Executions.getCurrent().getArg();
			statemap.put(AddInstanceWizardInterface.ADD_INSTANCE_IXLERIA_WIZARD_OBJECT, addInstancesWizard);
			addInstancesWizard.setState(statemap);
		} catch (Exception exception) {
			debug.info("Error while adding ixleria instance in step map : ", exception);
			addInstancesWizard.getState().put(AddInstanceWizardInterface.ADD_INSTANCE_IXLERIA_WIZARD_OBJECT, addInstancesWizard);
	        // Makes the wizard's state the current execution argument, so later reads of the
	        // argument get the map that holds the wizard object.
	        Executions.getCurrent().pushArg(addInstancesWizard.getState());
		}
	}
}
