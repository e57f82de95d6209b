/*
 * Maps the four wired Div/Vlayout triples to StepComponents and moves through them by comparing
 * the active content Div with each step's content. getNextStep, getPrevStep, getFirstStep and
 * getLastStep build a new StepComponents each call, so steps are told apart by content, not by
 * object. Validation runs inside getNextStep, before activate, so a validator that throws keeps
 * the current step.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Div;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * A wizard of three input steps and a summary step. Leaving step N forward runs validatesTEPN();
 * the summary values are refreshed before the summary step is shown. Starts on step 1.
 */
public abstract class Generic4StepWizardComposer extends AbstractWizardComposer {
	private static final long serialVersionUID = 1L;

	@Wire
	protected Div step1Tips;
	@Wire
	protected Div step1Content;
	@Wire
	protected Vlayout step1Item;

	@Wire
	protected Div step2Tips;
	@Wire
	protected Div step2Content;
	@Wire
	protected Vlayout step2Item;

	@Wire
	protected Div step3Tips;
	@Wire
	protected Div step3Content;
	@Wire
	protected Vlayout step3Item;

	@Wire
	protected Div step4Tips;
	@Wire
	protected Div step4Content;
	@Wire
	protected Vlayout step4Item;

	protected abstract void updateSummaryValues();

	public abstract void validate() throws WrongValuesException;

	public abstract void validatesTEP1();

	public abstract void validatesTEP2();

	public abstract void validatesTEP3();

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// Activation needs the wired fields, so it follows super.doAfterCompose; until then the
		// active content is null and getNextStep returns null.
		activate(getFirstStep());
	}

	@Override
	protected StepComponents getNextStep() {
		Div activeDiv = getActiveMainContentDivWelcomeWizard();
		if (step1Content.equals(activeDiv)) {
			validatesTEP1();
			return new StepComponents(step2Tips, step2Content, step2Item);
		} else if (step2Content.equals(activeDiv)) {
			validatesTEP2();
			return new StepComponents(step3Tips, step3Content, step3Item);
		} else if (step3Content.equals(activeDiv)) {
			validatesTEP3();
			updateSummaryValues();
			// Summary values are refreshed only after step 3 validates, so the summary step shows
			// them when activate makes it visible.
			return getLastStep();
		}
		// On the summary step there is no next step; the caller then leaves the active step as it
		// is.
		return null;
	}

	@Override
	protected StepComponents getPrevStep() {
		Div activeDiv = getActiveMainContentDivWelcomeWizard();
		if (step2Content.equals(activeDiv)) {
			return getFirstStep();
		} else if (step3Content.equals(activeDiv)) {
			return new StepComponents(step2Tips, step2Content, step2Item);
		} else if (step4Content.equals(activeDiv)) {
			return new StepComponents(step3Tips, step3Content, step3Item);
		}
		return null;
	}

	@Override
	protected StepComponents getFirstStep() {
		return new StepComponents(step1Tips, step1Content, step1Item);
	}

	@Override
	protected StepComponents getLastStep() {
		return new StepComponents(step4Tips, step4Content, step4Item);
	}
}
