/*
 * Builds and runs a two-step VM configuration wizard. After wiring, it stores the wizard in a
 * state map, fixes the panel size, installs the host-server and link-instances steps, and decides
 * how cancel events close the window. The state map normally comes from the argument passed when
 * the wizard page is created, so the caller's map gains a reference to the wizard under
 * "manageVMConfigurationObject".
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStep;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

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

/**
 * Manage VM Wizard
 */
public class ManageVMWizardComposer extends SelectorComposer {

	// Wizard attributes
	@Wire
	IxleriaWizard manageVMWizard;

	Map<String, Object> statemap;

	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(ManageVMWizardComposer.class);
	protected final static Logger debug = Logger.getLogger(ManageVMWizardComposer.class);

	public final static String ZUL_URL = "dialogs/manageVMWizard.zul";
	public final static String STEP_HOST_SERVER_ZUL_URL = "dialogs/manageVMWizardSteps/hostServerStep.zul";
	public final static String STEP_lINK_INSTANCES_ZUL_URL = "dialogs/manageVMWizardSteps/linkInstancesStep.zul";
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		// This must run after super.doAfterCompose because it dereferences the wired
		// manageVMWizard field. It also runs before populateWizard, so the wizard's state is set
		// before its steps are installed.
		updateState();

		manageVMWizard.getWizardPanel().setHeight("750px");
		manageVMWizard.getWizardPanel().setWidth("937px");

		populateWizard();

		manageVMWizard.setOnCancelListener(new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				if (event.getName().equals("onClose")) {
					// Closing is blocked with a warning while the link-instances step still holds
					// entries in its listMapData. Any other cancel event detaches the wizard
					// directly.
					if (LinkInstancesStepComposer.current() != null && LinkInstancesStepComposer.current().listMapData.size() > 0) {
						WebUtil.showBox("Labels.sqlinventorymanager.submit-vmconfiguration-warnings", "Labels.warning");
						// Stopping propagation ends handling of this onClose here without calling
						// detach, so the wizard stays open behind the warning box.
						event.stopPropagation();
					} else {
						getSelf().detach();
					}
				} else {
					getSelf().detach();
				}
			}
		});
				
		manageVMWizard.setOnSubmitListener(new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {

			}
		});
	}

	/**
	 * Add steps to wizard.
	 */
	private void populateWizard() {
		// The list order is the order in which the steps are installed: host server first, then
		// link instances. Both steps share the "VM Configuration" group label.
		List<IxleriaWizardStep> model = new ArrayList<IxleriaWizardStep>();

		model.add(new IxleriaWizardStep("Host Server", "VM Configuration", STEP_HOST_SERVER_ZUL_URL));
		model.add(new IxleriaWizardStep("Link Instances", "VM Configuration", STEP_lINK_INSTANCES_ZUL_URL));

		manageVMWizard.setSteps(model);
		manageVMWizard.getWizardPanel().setTitle("VM Configuration");
	}

	/**
	 * Add wizard into step map.
	 */
	private void updateState() {
		try {
			// The unchecked cast expects the creator to have passed a Map<String, Object> as the
			// argument. A null argument makes the put below throw a NullPointerException, and a
			// non-map argument throws on the cast; either way control falls to the catch.
			this.statemap = (Map<String, Object>) Executions.getCurrent().getArg();
			statemap.put("manageVMConfigurationObject", manageVMWizard);
			manageVMWizard.setState(statemap);
		} catch (Exception exception) {
			debug.info("Error while adding ixleria instance in step map : ", exception);
			// In the fallback, the wizard's own state map receives the reference and is pushed
			// onto the current execution as its argument.
			manageVMWizard.getState().put("manageVMConfigurationObject", manageVMWizard);
			Executions.getCurrent().pushArg(manageVMWizard.getState());
		}
	}
}
