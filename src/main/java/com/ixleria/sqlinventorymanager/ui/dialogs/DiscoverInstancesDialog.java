/*
 * Runs the Discover Instances dialog, where checkboxes choose which discovery methods to run.
 * Pressing OK gathers one job name per checked method, with the cloud box adding two. If any job
 * is chosen it starts them in one facade call and shows a success message. The window closes after
 * OK whether or not discovery started or failed, while Cancel marks the window as cancelled and
 * closes it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Window;

/**
 * The view model for Discover Instances dialog.
 *
 */
public class DiscoverInstancesDialog extends ModalDialogTemplate {

	private static final long serialVersionUID = 1L;

	/**
	 * The i18n logger records errors by message key, and the log4j logger is kept for debug
	 * output.
	 */
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(DiscoverInstancesDialog.class);
	protected static final Logger debug = Logger.getLogger(DiscoverInstancesDialog.class);

	/**
	 * The Cancel handler sets the window attribute under this literal value to true, so code
	 * holding the window can tell that the user cancelled.
	 */
	public static final String OPERATION_CANCELLED = "operationCancelled";

	public static final String ZUL_URL = "dialogs/discoverInstancesDialog.zul";

	/**
	 * Job names passed to the facade. Each one names a discovery job that the server runs.
	 */
	public static final String DISCOVER_JOB_BROWSER_SERVICE = "DiscoverInstancesBrowserService";
	public static final String DISCOVER_JOB_ODBC = "DiscoverInstancesOdbc";
	public static final String DISCOVER_JOB_ClOUD_AZURE = "DiscoverInstancesAzureJob";
	public static final String DISCOVER_JOB_CLOUD_AMAZON = "DiscoverInstancesAmazonJob";

	protected AnnotateDataBinder binder = null;

	@Wire
	protected Checkbox browserServiceCheckbox;

	@Wire
	protected Checkbox odbcCheckbox;

	@Wire
	protected Checkbox cloudCheckbox;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// The binder is created after the parent compose so that it can see the wired components,
		// and loadAll fills them once.
		this.binder = new AnnotateDataBinder(comp);
		this.binder.loadAll();
	}

	/**
	 * Handles the click event when the OK button is pressed in the dialog.
	 */
	@Listen("onClick = #okButton")
	public void okEventHandler() {
		// If no box is checked the list stays empty, so nothing is started and no message appears.
		// The window is still detached after the try block.
		try {
			List<String> jobs = new ArrayList<String>();
			if (this.browserServiceCheckbox.isChecked()) {
				jobs.add(DISCOVER_JOB_BROWSER_SERVICE);
			}
			if (this.odbcCheckbox.isChecked()) {
				jobs.add(DISCOVER_JOB_ODBC);
			}
			if (this.cloudCheckbox.isChecked()) {
				// The single cloud checkbox queues both cloud jobs, so checking every box starts
				// four jobs.
				jobs.add(DISCOVER_JOB_ClOUD_AZURE);
				jobs.add(DISCOVER_JOB_CLOUD_AMAZON);
			}
			if(!jobs.isEmpty()) {
				SQLelementsInstanceFacade.startInstanceDiscoveryJob(jobs);
				WebUtil.showSuccessBox("Messages.discover-instances-notification-message");
			}
			
		} catch (InstanceException ex) {
			// A failed start is logged by message key and shown in an error box before the window
			// closes.
			logger.error(ex, "Messages.exception-occurred-discovering-instances");
			WebUtil.showErrorBox(ex, ex.getMessage());
		} 
		((Window) this.getSelf()).detach();
	}

	/**
	 * Handles the click event when the Cancel button is pressed in the dialog.
	 */
	@Listen("onClick = #cancelButton")
	public void closeEventHandler() {
		((Window) this.getSelf()).setAttribute("operationCancelled", true);
		((Window) this.getSelf()).detach();
	}

}
