/*
 * Lets the user edit the product configuration through a data-bound modal dialog. The
 * configuration is fetched from the facade when the dialog is composed and bound under the name
 * "productConfiguration", so controls in the page read and write its fields directly. Save writes
 * the same object back through the facade and closes the dialog, while Cancel marks the window as
 * cancelled and closes it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.ProductConfigurationFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Window;

/**
 * Composer used for auto registration of instances configuration
 */

public class AutoRegistrationDialog extends ModalDialogTemplate {

	private static final long serialVersionUID = 1L;

	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(AutoRegistrationDialog.class);

	protected static final Logger debug = Logger.getLogger(AutoRegistrationDialog.class);

	/**
	 * Window attribute set only by the cancel handler, so the code that opened the dialog can tell
	 * a cancel from a save.
	 */
	public static final String OPERATION_CANCELLED = "operationCancelled";

	public static final String ZUL_URL = "dialogs/autoRegistrationDialog.zul";

	protected AnnotateDataBinder binder = null;

	/**
	 * Placeholder object, replaced by the loaded configuration when loading succeeds.
	 */
	protected ProductConfiguration productConfiguration = new ProductConfiguration();

	@Override
	public void doAfterCompose(final Window comp) throws Exception {
		super.doAfterCompose(comp);

		// Load the product configuration that the dialog is bound to.
		try {
			productConfiguration = ProductConfigurationFacade.getProductConfiguration();
		} catch (InstanceException ex) {
			logger.error(ex, "Errors.failed-to-load-configuration", new Object[0]);
            WebUtil.showErrorBox(ex, "Errors.failed-to-load-configuration", new Object[0]);
			// Returning here leaves binder null, which makes the save handler skip writing the
			// configuration back.
			return;
		}

		binder = new AnnotateDataBinder(comp);
		binder.bindBean("productConfiguration", productConfiguration);
		binder.loadAll();
	}

	@Listen("onClick = #saveButton")
	public void addEventHandler()  {

		try {
			// A null binder means loading failed, so nothing is saved and the dialog just closes.
			if (binder != null) {
				ProductConfigurationFacade.setProductConfiguration(productConfiguration);
			}
		} catch (InstanceException ex) {
			// After a failed save, the error is shown and the dialog still closes below.
			logger.error(ex, "Errors.failed-to-save-configuration", new Object[0]);
            WebUtil.showErrorBox(ex, "Errors.failed-to-save-configuration", new Object[0]);
		}
		
		((Window) this.getSelf()).detach();
	}

	/**
	 * The attribute is set before detaching, so it is already on the window when it closes.
	 */
	@Listen("onClick = #cancelButton")
	public void closeEventHandler() {
		((Window) this.getSelf()).setAttribute(OPERATION_CANCELLED, true);
		((Window) this.getSelf()).detach();
	}
}
