// Stand-in for the outside framework class com.ixleria.ccl.IxleriaWizardStepBaseComposer (not served).
package com.ixleria.ccl;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;

/**
 * Base composer of a wizard step page. The page is created by IxleriaWizard with the arguments
 * "wizard" and "state"; the wizard's buttons call onClickBack/onClickNext/onClickSubmit/onClickCancel.
 */
public class IxleriaWizardStepBaseComposer extends SelectorComposer<Component> {

	private static final long serialVersionUID = 1L;

	/** The state shared by all steps of the wizard. */
	protected Map<String, Object> state;

	private IxleriaWizard wizard;

	@Override
	@SuppressWarnings("unchecked")
	public void doAfterCompose(Component comp) throws Exception {
		Map<?, ?> args = Executions.getCurrent().getArg();
		wizard = (IxleriaWizard) args.get(IxleriaWizard.ARG_WIZARD);
		state = (Map<String, Object>) args.get(IxleriaWizard.ARG_STATE);
		if (state == null) {
			state = new HashMap<String, Object>();
		}
		if (wizard != null) {
			wizard.stepComposer = this;
		}
		super.doAfterCompose(comp);
	}

	public void setState(Map<String, Object> state) {
		this.state = state;
		wizard.setState(state);
	}

	public void gotoNextStep() {
		wizard.gotoStep(wizard.getCurrentStep() + 1);
	}

	/** Shows step number (from 1). */
	public void gotoStep(int number) {
		wizard.gotoStep(number);
	}

	/** Hands the event (or, for null, an onCancel event) to the wizard's cancel listener. */
	public void cancel(Event event) {
		wizard.cancel(event);
	}

	public void onClickBack(Event event) throws Exception {
		wizard.gotoStep(wizard.getCurrentStep() - 1);
	}

	public void onClickNext(Event event) throws Exception {
		gotoNextStep();
	}

	public void onClickSubmit(Event event) throws Exception {
		wizard.submit(event);
	}

	public void onClickCancel(Event event) throws Exception {
		cancel(event);
	}
}
