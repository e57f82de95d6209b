// Stand-in for the outside framework class com.ixleria.ccl.IxleriaWizard (not served).
package com.ixleria.ccl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * A wizard: a window panel showing one step page at a time, with Back, Next, Submit and Cancel
 * buttons. Steps are numbered from 1. A step page is created inside the panel with the arguments
 * {"wizard": this wizard, "state": the shared state map}; the buttons call the handlers of the
 * step's IxleriaWizardStepBaseComposer. Closing the panel and cancel() go to the cancel listener,
 * submit() to the submit listener.
 */
public class IxleriaWizard extends Div {

	private static final long serialVersionUID = 1L;

	public static final String ARG_WIZARD = "wizard";
	public static final String ARG_STATE = "state";

	private final Window wizardPanel = new Window();
	private final Label stepTitle = new Label();
	private final Label stepSubtitle = new Label();
	private final Div content = new Div();
	private final Button backButton = new Button("Back");
	private final Button nextButton = new Button("Next");
	private final Button submitButton = new Button("Submit");
	private final Button cancelButton = new Button("Cancel");

	private Map<String, Object> state = new HashMap<String, Object>();
	private List<IxleriaWizardStep> steps = new ArrayList<IxleriaWizardStep>();
	private int currentStep;
	private EventListener<Event> onCancelListener;
	private EventListener<Event> onSubmitListener;

	/** The composer of the step page on show; it registers itself when composed. */
	IxleriaWizardStepBaseComposer stepComposer;

	public IxleriaWizard() {
		wizardPanel.setBorder("normal");
		wizardPanel.setClosable(true);
		wizardPanel.addEventListener(Events.ON_CLOSE, event -> {
			event.stopPropagation();
			cancel(event);
		});

		Vlayout layout = new Vlayout();
		layout.setVflex("1");
		stepTitle.setStyle("font-weight:bold");
		layout.appendChild(stepTitle);
		layout.appendChild(stepSubtitle);
		content.setVflex("1");
		content.setStyle("overflow:auto");
		layout.appendChild(content);

		Hlayout buttons = new Hlayout();
		buttons.setStyle("text-align:right");
		buttons.appendChild(backButton);
		buttons.appendChild(nextButton);
		buttons.appendChild(submitButton);
		buttons.appendChild(cancelButton);
		layout.appendChild(buttons);
		wizardPanel.appendChild(layout);
		appendChild(wizardPanel);

		backButton.addEventListener(Events.ON_CLICK, event -> {
			if (stepComposer != null) stepComposer.onClickBack(event); else gotoStep(currentStep - 1);
		});
		nextButton.addEventListener(Events.ON_CLICK, event -> {
			if (stepComposer != null) stepComposer.onClickNext(event); else gotoStep(currentStep + 1);
		});
		submitButton.addEventListener(Events.ON_CLICK, event -> {
			if (stepComposer != null) stepComposer.onClickSubmit(event); else submit(event);
		});
		cancelButton.addEventListener(Events.ON_CLICK, event -> {
			if (stepComposer != null) stepComposer.onClickCancel(event); else cancel(event);
		});
	}

	public Window getWizardPanel() {
		return wizardPanel;
	}

	public Map<String, Object> getState() {
		return state;
	}

	public void setState(Map<String, Object> state) {
		this.state = state;
	}

	public void setOnCancelListener(EventListener<Event> onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	public void setOnSubmitListener(EventListener<Event> onSubmitListener) {
		this.onSubmitListener = onSubmitListener;
	}

	/** Sets the steps and shows the first one. */
	public void setSteps(List<IxleriaWizardStep> steps) {
		this.steps = steps;
		gotoStep(1);
	}

	public int getCurrentStep() {
		return currentStep;
	}

	/** Shows step number (from 1); a number outside the steps is ignored. */
	public void gotoStep(int number) {
		if (number < 1 || number > steps.size()) {
			return;
		}
		currentStep = number;
		IxleriaWizardStep step = steps.get(number - 1);
		stepTitle.setValue(String.format("Step %d of %d: %s", number, steps.size(), step.getTitle()));
		stepSubtitle.setValue(step.getSubtitle());
		backButton.setDisabled(number == 1);
		nextButton.setVisible(number < steps.size());
		submitButton.setVisible(number == steps.size());

		content.getChildren().clear();
		stepComposer = null;
		Map<String, Object> args = new HashMap<String, Object>(state);
		args.put(ARG_WIZARD, this);
		args.put(ARG_STATE, state);
		Executions.createComponents(step.getZulUrl(), content, args);
	}

	public void cancel(Event event) {
		Event cancelEvent = event != null ? event : new Event("onCancel", this, state);
		if (onCancelListener == null) {
			detach();
			return;
		}
		try {
			onCancelListener.onEvent(cancelEvent);
		} catch (Exception e) {
			throw UiException.Aide.wrap(e);
		}
	}

	public void submit(Event event) throws Exception {
		if (onSubmitListener != null) {
			onSubmitListener.onEvent(new Event("onSubmit", this, state));
		}
	}
}
