/*
 * Base class for dialogs that show and edit SQL license details. A subclass supplies the
 * LicenseInfoDetails bean, and doAfterCompose derives its total core licenses, picks which
 * core-factor input to show, binds the bean and limits editing for non-admins. The change and
 * click handlers update the same bean and reload every binding. fullyLicenseChanged records
 * whether the fully-licensed checkbox was clicked after loading, so a subclass's save can tell
 * whether to apply it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.SelectedState;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.HashMap;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public abstract class EditLicenseInfoAbstractDialog extends ModalDialogTemplate {

	protected static final Logger logger = LoggerFactory.getLogger(EditLicenseInfoAbstractDialog.class);

	@Wire
	protected Label titleLabel;
	
	@Wire
	protected Label openCoreFactorTable;

	@Wire
	protected Checkbox fullyLicensedWithSACheckBox;
	
	@Wire
	protected Textbox coreFactorId;
	
	@Wire
	protected Doublebox coreFactorIdDouble;
	
	protected AnnotateDataBinder dataBinder;
	protected LicenseInfoDetails licenseInfoDetails = null;
	protected boolean fullyLicenseChanged = false;

	protected abstract LicenseInfoDetails getLicenseInfoDetails() throws Exception;

	@Override
	public void doAfterCompose(Window component) throws Exception {
		super.doAfterCompose(component);
		try {
			// On failure the error is shown and the window is detached before any binder is
			// created.
			licenseInfoDetails = getLicenseInfoDetails();
		} 
		catch (Exception ex) {
				logger.error(ex, "Messages.exception-occurred-getting-instance");
				WebUtil.showErrorBox(ex, "Messages.exception-occurred-getting-instance");
				((Window) getSelf()).detach();
				return;
		}
		
		dataBinder = new AnnotateDataBinder(component);
		
		if (licenseInfoDetails.isVirtual()) {
			// Virtual instances are licensed for at least four cores: 2 cores give 4 and 8 give 8.
			licenseInfoDetails.setTotalCoreLicenses(licenseInfoDetails.getTotalCores() > 4 ? licenseInfoDetails.getTotalCores() : 4);
			coreFactorId.setValue(ELFunctions.getLabel("Labels.n-a"));
			coreFactorId.setReadonly(true);
			coreFactorIdDouble.setVisible(false);
			coreFactorId.setVisible(true);
		} 
		else {
			if (licenseInfoDetails.getCoreFactor() == null) {
				licenseInfoDetails.setTotalCoreLicenses(0);
			} 
			else {
				// Physical instances get cores times factor, e.g. 8 × 0.75 = 6.0; a missing factor
				// gives 0.
				licenseInfoDetails.setTotalCoreLicenses(licenseInfoDetails.getTotalCores() * licenseInfoDetails.getCoreFactor());
			}
			coreFactorId.setVisible(false);
			coreFactorIdDouble.setVisible(true);
		}
	
		// A virtual instance that is fully licensed with SA needs no core licenses, which
		// overrides the four-core minimum.
		if (licenseInfoDetails.getSelectedState().equals(SelectedState.SELECTED) && licenseInfoDetails.isVirtual()) {
			licenseInfoDetails.setTotalCoreLicenses(0);
		}
		
		// Assumes the execution argument is a HashMap.
		HashMap<String,Object> map = (HashMap<String,Object>) Executions.getCurrent().getArg();
		
		// When several instances are edited together, no single core factor applies, so read-only
		// N/A text replaces the number box.
		if (map.containsKey("instances")) {
			coreFactorId.setValue(ELFunctions.getLabel("Labels.n-a"));
			coreFactorId.setReadonly(true);
			coreFactorIdDouble.setVisible(false);
			coreFactorId.setVisible(true);
		}
		dataBinder.bindBean("licenseInfoDetails", licenseInfoDetails);
		
		// Non-admins see the core-factor link with its style cleared and cannot change the
		// checkbox; openCoreFactorTable also ignores their clicks.
		if (!SessionUtil.isAdmin()) {
			openCoreFactorTable.setStyle("");
			fullyLicensedWithSACheckBox.setDisabled(true);
		}
		
		// Reset after setup so that only clicks the user makes count as changes.
		fullyLicenseChanged = false;	
		dataBinder.loadAll();
	}

	@Listen("onClick = #closeCancelButton")
	public void closeLicenseDetailsWindow() {
		((Window) getSelf()).detach();
	}

	@Listen("onClick = #openCoreFactorTable")
	public void openCoreFactorTable() {
		
		if (!SessionUtil.isAdmin()) {
			return;
		}
		// Opens the core-factor table as a separate highlighted window with no parent or
		// arguments.
		Window window = (Window) Executions.createComponents("dialogs/coreFactorTableDialog.zul", null, null);
		window.doHighlighted();
	}

	@Listen("onChange = #coreFactorIdDouble")
	public void changeCoreFactor() {
		// A null factor counts as 0, so a physical instance then gets 0 licenses.
		double coreFactor = 0;
		if (licenseInfoDetails.getCoreFactor() != null) {
			coreFactor = licenseInfoDetails.getCoreFactor();
		}
		
		int totalCores = licenseInfoDetails.getTotalCores();

		// Virtual instances keep the four-core minimum whatever the factor.
		if (licenseInfoDetails.isVirtual()) {
			licenseInfoDetails.setTotalCoreLicenses(totalCores > 4 ? totalCores : 4);
		} 
		else {
			licenseInfoDetails.setTotalCoreLicenses(totalCores * coreFactor);
		}
		
		dataBinder.loadAll();
	}

	@Listen("onClick = .fullyLicensedWithSACheckBox; onClick = #fullyLicensedWithSACheckBox")
	public void selectAllInstancesOnClick(Event evt) throws InstanceException {
		Checkbox element = (Checkbox) evt.getTarget();
		// Checking marks the bean fully licensed and selected, and drops a virtual instance to 0
		// licenses; unchecking leaves the license count as it is.
		if (element.isChecked()) {
			licenseInfoDetails.setFullyLicensedSA(true);
			licenseInfoDetails.setSelectedState(SelectedState.SELECTED);
			if (licenseInfoDetails.isVirtual()) {
				licenseInfoDetails.setTotalCoreLicenses(0);
			}
		} 
		else {
			licenseInfoDetails.setFullyLicensedSA(false);
			licenseInfoDetails.setSelectedState(SelectedState.NOT_SELECTED);
		}
		
		// Lets a subclass's save tell whether the checkbox was actually clicked.
		fullyLicenseChanged = true;	
		dataBinder.loadAll();
	}
}
