package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.components.EditInstanceCredentials;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

/**
 * Dialog for editing the credentials of one or more SQL instances.
 * When the save button is pressed the instances are updated with the entered credentials.
 */
public class EditInstanceCredentialsDialog extends ModalDialogTemplate {

	/*****************************************************************
	 * Static Fields
	 *****************************************************************/
	protected static final Logger logger = LoggerFactory.getLogger(EditInstanceCredentialsDialog.class);
	
	private static final long serialVersionUID = 1L;
	
	private static final String ZUL_URL = "dialogs/editInstanceCredentialsDialog.zul";
	
	private static final String COMPOSER_OBJECT_KEY = "composer-object";
	
	/*****************************************************************
	 * Wires
	 *****************************************************************/	
	@Wire private EditInstanceCredentials editInstanceCredentials;
	@Wire protected Button saveButton;
	
	/*****************************************************************
	 * Fields
	 *****************************************************************/		
	private InstanceCredentials instanceCredentials = new InstanceCredentials();
	
	public InstanceCredentials getInstanceCredentials() {
		return instanceCredentials;
	}

	/**
	 * Sets the instance credentials. Also updates the UI components with the new InstanceCredentials object.
	 * 
	 * @param instanceCredentials The object that represents the instance credentials for this dialog
	 */
	public void setInstanceCredentials(InstanceCredentials instanceCredentials) {
		this.instanceCredentials = instanceCredentials;
		
		// update UI components now
		updateEditInstanceCredentials();
	}

	private List<String> instanceNames = new ArrayList<String>();

	public List<String> getInstanceNames() {
		return instanceNames;
	}
	
	/**
	 * Sets the list of instance names AND updates the credentials component to show these instances
	 * @param instanceNames The list of instances being edited
	 */
	public void setInstanceNames(List<String> instanceNames) {
		this.instanceNames = instanceNames;
		updateEditInstanceCredentials();
	}
	
	private List<Integer> instanceIds = new ArrayList<Integer>();

	public List<Integer> getInstanceIds() {
		return instanceIds;
	}
	
	/**
	 * Set the list of instance ids (multiple instances to be updated using the UI)
	 * @param instanceIds List of instance IDs
	 */
	public void setInstanceIds(List<Integer> instanceIds) {
		this.instanceIds = instanceIds;
	}
	
	private AnnotateDataBinder binder = null;

	/*****************************************************************
	 * Initialization
	 *****************************************************************/	
	
	@Override
	public void doAfterCompose(Window component) throws Exception {
		super.doAfterCompose(component);
		
		// Stores this composer on the window so create() can fetch it after createComponents
		// returns.
		component.setAttribute(COMPOSER_OBJECT_KEY, this);
		binder = new AnnotateDataBinder(component);
	}
	
	/*****************************************************************
	 * Helper Functions
	 *****************************************************************/	
	
	/**
	 * Creates and shows an EditInstanceCredentialsDialog for the supplied instance IDs and names.
	 * With a single instance the dialog is prepopulated with that instance's current credentials.
	 * Nothing is shown if the list of instance IDs is empty.
	 *  
	 * @param instanceIds	The instance ids identifying the instances being edited.
	 * 
	 * @param instanceNames The names of the instances (they match up 1-1 with the instanceIds)
	 */
	public static void launch(List<Integer> instanceIds, List<String> instanceNames) throws InstanceException {
		
		try {
			InstanceCredentials prepopulatedCredentials = new InstanceCredentials();
			if (!instanceIds.isEmpty()) {
				if (instanceIds.size() == 1) {					
					// A single instance is prepopulated with its current credentials. Several
					// instances start from an empty InstanceCredentials, because no one existing
					// value applies to all of them.
					prepopulatedCredentials = SQLelementsInstanceFacade.getSqlElementsInstance(instanceIds.get(0)).getInstanceCredentials();
				} else {
					prepopulatedCredentials = new InstanceCredentials();
				}
				EditInstanceCredentialsDialog editInstanceCredentialsDialog = EditInstanceCredentialsDialog.create();
				// Each of these setters reloads the credentials component. Setting names before
				// credentials means the last reload shows both. Ids are not used by the component,
				// only when saving.
				editInstanceCredentialsDialog.setInstanceNames(instanceNames);
				editInstanceCredentialsDialog.setInstanceIds(instanceIds);
				editInstanceCredentialsDialog.setInstanceCredentials(prepopulatedCredentials);
				editInstanceCredentialsDialog.doModal();
			}
		} catch (RestException x) {
			// A REST failure while loading the instance is logged and rethrown as
			// InstanceException. No dialog is shown in that case.
			logger.error(x, "Messages.exception-occurred-getting-a-sqlelements-instance");
			throw new InstanceException(x);
		}
	}
	
	/**
	 * Programmatically create the EditInstanceCredentialsDialog.
	 * @return EditInstanceCredentialsDialog newly created dialog
	 */
	private static EditInstanceCredentialsDialog create() {
		Component component = Executions.createComponents(ZUL_URL, null, null);
		// Returns null if the ZUL root was not composed by this class, since the attribute is set
		// only in doAfterCompose.
		return (EditInstanceCredentialsDialog) component.getAttribute(COMPOSER_OBJECT_KEY);
	}
	
	/**
	 * Makes the dialog modal
	 */
	private void doModal() {
		Window editInstanceCredentialsDialog = (Window)getSelf();
		editInstanceCredentialsDialog.doModal();
	}		

	/**
	 * Initializes the EditInstanceCredentials component (tells it to set a new set of instance credentials to
	 * display and edit).
	 */
	private void updateEditInstanceCredentials() {
		// The dialog's binder is passed in so all binding is done from the parent binder
		this.editInstanceCredentials.initializeComponent(instanceNames, instanceCredentials, this.binder);
		this.binder.loadAll();
	}
	
	/**
	 * Updates the sql instances with the new credentials information by taking the list of instance ids
	 * and the instance credentials
	 */
	private void updateSqlInstances() {
		try{
			// The same credentials are applied to every id in instanceIds.
			SQLelementsInstanceFacade.updateSqlInstances(instanceIds, editInstanceCredentials.getInstanceCredentials());
		}catch(InstanceException exception){
			logger.error(exception,"Labels.failed-to-update-instance");
			WebUtil.showErrorBox(exception, "Labels.failed-to-update-instance");	
		}
	}
	
	/**
	 * Validates and saves the credentials, then closes the dialog
	 */
	@Listen("onClick = #saveButton")
	public void saveEventHandler() {
		// Validation failures throw, which stops the save before anything is updated.
		editInstanceCredentials.validateInstanceCredentials();
		Clients.clearBusy();
		// An update failure only shows an error box. The refresh event still fires and the dialog
		// still closes.
		updateSqlInstances();	
		WebUtil.triggerInstanceRefreshEvent();
		((Window)this.getSelf()).detach();
	}	
	
	@Listen("onClick = #cancelButton")
	public void closeEventHandler() {
		((Window)this.getSelf()).detach();
	}
	
	@Listen("onCancel = #editInstanceCredentials, #saveButton, #cancelButton, #closeLink, #editInstanceCredentialsDialogWindow")
	public void onCancel() {
		closeEventHandler();
	}
}
