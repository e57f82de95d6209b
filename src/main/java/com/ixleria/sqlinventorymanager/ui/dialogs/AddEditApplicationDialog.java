/*
 * Runs a modal dialog that either registers a new application under an instance or sets the alias
 * of an existing one, with one textbox serving both cases. doAfterCompose reads the instance id,
 * the mode and, for alias edits, the application from the execution arguments into fields that the
 * OK handler later uses. The OK handler validates the text, calls the application facade, and
 * closes the dialog only when both succeed. Validation failures surface as WrongValueException on
 * the textbox, while facade errors are shown in an error box and leave the dialog open.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class AddEditApplicationDialog extends ModalDialogTemplate {
	
	/**
	 * Chosen once in doAfterCompose; it selects the title, the label, the validation messages and
	 * the facade call used on OK.
	 */
	private DialogMode dialogMode;
    private static final long serialVersionUID = 1L;
    
    public enum DialogMode {
        ADD_APPLICATION,
        UPDATE_APPLICATION_ALIAS
    }
    
    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExportRecommendationsDialog.class);
    protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(ExportRecommendationsDialog.class);
    
    public static final String ZUL_URL = "dialogs/addEditApplicationDialog.zul";
    
    /**
     * Index of the match whose alias is shown in duplicate messages; only the first match returned
     * by the facade is reported.
     */
    public static final int FIRST_APPLICATION_INDEX = 0;
    
    private int instanceId;
    /**
     * Set from the arguments in alias mode; in add mode it stays null until OK builds the new
     * application.
     */
    private Application application;
    
    protected AnnotateDataBinder binder = null;
    
    @Wire
    private Label applicationNameOrAliasNameLabel;
    
    @Wire
    private Textbox applicationNameOrAliasTextbox;
    
    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);
        Execution execution = Executions.getCurrent();
        // The caller must pass "instanceId" as an Integer and "dialogMode" as a DialogMode; a
        // missing instance id fails when it is unboxed to int.
        instanceId = (Integer) execution.getArg().get("instanceId");
        dialogMode = (DialogMode) execution.getArg().get("dialogMode");
        
        if (dialogMode.equals(DialogMode.UPDATE_APPLICATION_ALIAS)) {
        	application = (Application) execution.getArg().get("application");
        }
        
        binder = new AnnotateDataBinder(comp);
        
        // Must run after the fields above are read, because alias mode reads the application's
        // name and alias here.
        updateLabels(dialogMode, comp);
        
        binder.loadAll();
	}
	
    private void updateLabels(DialogMode dialogMode, Window comp) {
    	
    	if (dialogMode == DialogMode.ADD_APPLICATION) {
    		comp.setTitle(ELFunctions.getLabel("Labels.sqlinventorymanager.add-applications"));
    		applicationNameOrAliasNameLabel.setValue(ELFunctions.getLabel("Labels.sqlinventorymanager.application-name") + ":");
    	} else { //DialogMode.UPDATE_APPLICATION_ALIAS
    		// An alias equal to the name means no separate alias has been set yet, so the title
    		// offers to create one and the box is prefilled with the name; e.g. name "Payroll"
    		// with alias "Payroll" gives the create title and the text "Payroll".
    		if (application.getAlias().equals(application.getName())) {
    			comp.setTitle(ELFunctions.getLabel("Labels.sqlinventorymanager.create-application-alias"));
    			applicationNameOrAliasTextbox.setValue(application.getName());
    		} else {
    			comp.setTitle(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-application-alias"));
    			applicationNameOrAliasTextbox.setValue(application.getAlias());
    		}
    		
    		applicationNameOrAliasNameLabel.setValue(ELFunctions.getLabel("Labels.sqlinventorymanager.application-alias") + ":");
    	}
	}

	@Listen ("onClick = #cancelButton")
    public void onClickCancelButton(Event evt) {
		((Window) getSelf()).detach();
    }
	
	@Listen ("onClick = #okButton")
    public void onClickOkButton(Event evt) throws WrongValueException {
		try {
			String nameOrAlias = applicationNameOrAliasTextbox.getValue();
			
			if (dialogMode == DialogMode.ADD_APPLICATION) {
				validate(nameOrAlias, dialogMode);
	   			// Validation runs before the object is built, so a rejected name never reaches the
	   			// facade.
	   			application = new Application(nameOrAlias, instanceId);
	   			ApplicationFacade.addApplication(application);
			} else { //DialogMode.UPDATE_APPLICATION_ALIAS
				validate(nameOrAlias, dialogMode);
	    		// The alias is written onto the same Application object the caller passed in,
	    		// before the update request is sent.
	    		application.setAlias(nameOrAlias);
	    		ApplicationFacade.updateApplication(application);
			}
			
			((Window) getSelf()).detach();
		} catch (RestException e) {
			// Detach is skipped on this path, so the user can correct the value and retry.
			WebUtil.showErrorBox(e, e.getMsgKey());
		}
    }

	/**
	 * Rejects an empty value, then any value that the facade reports as an existing name or alias
	 * on this instance, other than the application whose alias is being updated.
	 */
	private void validate(String nameOrAlias, DialogMode dialogMode) throws RestException, WrongValueException {
		//Check whether the textbox is empty
		if (nameOrAlias.isEmpty()) {
			if (dialogMode.equals(DialogMode.ADD_APPLICATION)) {
				throw new WrongValueException(applicationNameOrAliasTextbox, 
						ELFunctions.getLabel("Messages.application-name-cant-be-empty"));
			} else if (dialogMode.equals(DialogMode.UPDATE_APPLICATION_ALIAS)) {
				throw new WrongValueException(applicationNameOrAliasTextbox, 
						ELFunctions.getLabel("Messages.application-alias-cant-be-empty"));
			}
		}
		
		//Check whether an application with the same name or alias already exists
		List<Application> applications = ApplicationFacade.checkIfApplicationExist(nameOrAlias, instanceId);
		// Copied so entries can be removed through the iterator without changing the list returned
		// by the facade.
		if (dialogMode.equals(DialogMode.UPDATE_APPLICATION_ALIAS)) {
			applications = new ArrayList<Application>(applications);
			for (Iterator<Application> it = applications.iterator(); it.hasNext();) {
				// Drops the application being edited, so re-entering its own name or current alias
				// is not reported as a clash; e.g. when editing "Payroll" with alias "Pay" and
				// typing "Pay", a result holding only "Payroll" becomes empty and passes.
				if (it.next().getName().equals(application.getName())) {
					it.remove();
				}
			}
		}
		if (!applications.isEmpty()) {
			final Application matchedApplication = applications.get(FIRST_APPLICATION_INDEX);
			
			if (dialogMode.equals(DialogMode.ADD_APPLICATION)) {
				// A match with no separate alias, or whose alias is the typed text, gets a plain
				// message; otherwise the message names the match's alias, e.g. a match with name
				// "Payroll" and alias "Pay" for typed "Payroll" yields the message with "Pay".
				if (matchedApplication.getAlias().equals(matchedApplication.getName()) ||
						matchedApplication.getAlias().equals(nameOrAlias)) {
					throw new WrongValueException(applicationNameOrAliasTextbox, 
							ELFunctions.getLabel("Labels.sqlinventorymanager.application-already-tracked"));
				} else {
					throw new WrongValueException(applicationNameOrAliasTextbox, 
							ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.application-already-tracked-with-name",
							new Object[]{matchedApplication.getAlias()}));
				}
			} else if (dialogMode.equals(DialogMode.UPDATE_APPLICATION_ALIAS)) {
				// Same choice as in add mode, using the alias-specific message keys.
				if (matchedApplication.getAlias().equals(matchedApplication.getName()) ||
						matchedApplication.getAlias().equals(nameOrAlias)) {
					throw new WrongValueException(applicationNameOrAliasTextbox, 
							ELFunctions.getLabel("Messages.application_name_already_being_used"));
				} else {
					throw new WrongValueException(applicationNameOrAliasTextbox, 
							ELFunctions.getLabelWithParams("Messages.application_name_already_being_used_with_name",
							new Object[]{matchedApplication.getAlias()}));
				}
			}
		} 
	}
}
