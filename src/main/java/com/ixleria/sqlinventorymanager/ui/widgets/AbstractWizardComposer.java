package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * Base of the step wizards. One step is active at a time: its tips and content are shown and its
 * item in the step list is marked active. #nextButton/#backButton move through the steps the
 * subclass returns; #saveButton shows the busy indicator and echoes "onDoSave" to the window, which
 * the subclass handles; #cancelButton, #closeLink and closing the window ask first when
 * showWarningOnClose() is true.
 */
public abstract class AbstractWizardComposer extends SelectorComposer<Window> {
	private static final long serialVersionUID = 1L;

	protected static final String ACTIVE_STEP_SCLASS = "wizard-step-active";

	/**
	 * The parts of one step: tips, main content and the step's item in the step list.
	 */
	public static class StepComponents {
		protected Div tips;
		protected Div content;
		protected Vlayout item;

		public StepComponents(Div tips, Div content, Vlayout item) {
			this.tips = tips;
			this.content = content;
			this.item = item;
		}

		public Div getTips() {
			return tips;
		}

		public Div getContent() {
			return content;
		}

		public Vlayout getItem() {
			return item;
		}
	}

	@Wire
	protected Button nextButton;

	@Wire
	protected Button backButton;

	private StepComponents activeStep;

	protected abstract StepComponents getNextStep();

	protected abstract StepComponents getPrevStep();

	protected abstract StepComponents getFirstStep();

	protected abstract StepComponents getLastStep();

	public abstract void onDoSave(Event event);

	/**
	 * Whether closing the wizard asks for confirmation first.
	 */
	public boolean showWarningOnClose() {
		return false;
	}

	/**
	 * Hides the active step and shows the given one; the back and next buttons follow the position
	 * (no back on the first step, no next on the last).
	 */
	protected void activate(StepComponents step) {
		// Null only before the first activation, when there is nothing to hide.
		if (activeStep != null) {
			activeStep.tips.setVisible(false);
			activeStep.content.setVisible(false);
			activeStep.item.removeSclass(ACTIVE_STEP_SCLASS);
		}
		activeStep = step;
		step.tips.setVisible(true);
		step.content.setVisible(true);
		step.item.addSclass(ACTIVE_STEP_SCLASS);

		// The buttons are optional: null when the page has none.
		if (backButton != null) {
			// Steps are compared by their content Div, since step objects may be rebuilt on each
			// call and differ in identity.
			backButton.setDisabled(step.content.equals(getFirstStep().content));
		}
		if (nextButton != null) {
			nextButton.setVisible(!step.content.equals(getLastStep().content));
		}
	}

	/**
	 * The main content of the active step, or null before a step was activated.
	 */
	protected Div getActiveMainContentDivWelcomeWizard() {
		return activeStep != null ? activeStep.content : null;
	}

	@Listen("onClick = #nextButton")
	public void onClickNextButton() {
		// If getNextStep throws (e.g. during validation), activate is never reached and the
		// current step stays.
		StepComponents next = getNextStep();
		// Null means no step in that direction; the wizard stays where it is.
		if (next != null) {
			activate(next);
		}
	}

	@Listen("onClick = #backButton")
	public void onClickBackButton() {
		StepComponents prev = getPrevStep();
		if (prev != null) {
			activate(prev);
		}
	}

	@Listen("onClick = #saveButton")
	public void onClickSaveButton() {
		// The save runs in a second request, so the busy indicator reaches the browser first.
		Clients.showBusy(getSelf(), null);
		Events.echoEvent("onDoSave", getSelf(), null);
	}

	@Listen("onClick = #cancelButton; onClick = #closeLink; onClose = window")
	public void onCloseWizard(Event event) {
		// Stops the window's own close, so a refused confirmation keeps the wizard open.
		event.stopPropagation();
		// Without the warning it closes at once; otherwise it detaches only when the user
		// confirms.
		if (!showWarningOnClose() || WebUtil.showConfirmationBox(
				"Messages.sqlinventorymanager.close-wizard-confirmation-message",
				"Labels.sqlinventorymanager.close-wizard-confirmation-title")) {
			getSelf().detach();
		}
	}
}
