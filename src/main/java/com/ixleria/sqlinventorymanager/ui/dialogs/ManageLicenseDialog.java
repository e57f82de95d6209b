/*
 * Displays the current license details and lets the user apply a new license key. On open it
 * fetches the details, binds them and a purchase link for the page markup, and remembers the
 * current key in normalized form. Applying a key normalizes it, rejects an empty key or one equal
 * to the current key, sends it to the facade, and then re-reads the details so the page shows the
 * new license. Closing publishes a refresh event on an application-wide queue before detaching the
 * window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class ManageLicenseDialog extends ModalDialogTemplate {
	public static final String		ZUL_URL = "dialogs/manageLicenseDialog.zul";
	
	private static final long		serialVersionUID	= 1L;
	protected static final Logger	logger				= LoggerFactory.getLogger(AddInstanceWizard.class);
	
	@Wire
	Textbox	licenseKeyTextBox;
	@Wire
	Label	licenseKeyLabel;
	protected AnnotateDataBinder	dataBinder;
	private String oldLicenseKey;
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		
		// If the details cannot be fetched, the error is logged and shown, and the window is
		// detached, so the dialog never appears without data.
		try {
			LicenseDetails ld = LicenseDetailsFacade.getLicenseDetails();
			dataBinder = new AnnotateDataBinder(comp);
			dataBinder.bindBean("licenseDetails", ld);
			dataBinder.bindBean("buyNowURL", "http://www.vendor.example/buynow/shoppingcart");
			dataBinder.loadAll();
			// Stored normalized, so that applyEventHandler can compare keys regardless of spacing,
			// dashes or case.
			oldLicenseKey = getSanatizedKeyString(ld.getKeyString());
		} catch (Exception ex) {
			logger.error(ex, "Labels.license.error.get.license.details");
			WebUtil.showErrorBox(ex, "Labels.license.error.get.license.details");
			((Window) getSelf()).detach();
			return;
		}
		
		this.licenseKeyTextBox.setFocus(true);
	}
	
	@Listen("onClick = #applyButton")
	public void applyEventHandler() {
		String key = getSanatizedKeyString(this.licenseKeyTextBox.getValue());
		
		if (key.isEmpty()) {
			this.licenseKeyTextBox.setErrorMessage(ELFunctions.getMessage("Labels.license.error.empty"));
			return;
		}
		
		// oldLicenseKey is normalized again here because after a successful apply it holds the raw
		// string returned by the server.
		if (key.equals(getSanatizedKeyString(oldLicenseKey))) {
			WebUtil.showErrorBox("Labels.license.error.same-license-key");
			return;
		}
		
		try {
			LicenseDetailsFacade.setLicense(key);
			
			// Bolds the key label after the server accepts the key, before the refreshed details
			// are loaded.
			this.licenseKeyLabel.setStyle("font-weight: bold;");
			
			try {
				LicenseDetails ld = LicenseDetailsFacade.getLicenseDetails();
				
				if (ld != null) {
					dataBinder.bindBean("licenseDetails", ld);
					dataBinder.loadAll();
					// Clears the input so the accepted key is not left in the text box, ready for
					// another key to be entered.
					licenseKeyTextBox.setValue("");
					oldLicenseKey = ld.getKeyString();
				} else {
					WebUtil.showErrorBox("Labels.license.error.details.unavailable");
				}
			} catch (Exception ex) {
				logger.error(ex, "Labels.license.error.get.license.details");
				WebUtil.showErrorBox(ex, "Labels.license.error.get.license.details");
			}
		} catch (Exception ex) {
			logger.error(ex, "Messages.exception-occurred-setting-license");
			WebUtil.showErrorBox(ex, "Labels.license.error.set.license.details", key);
		}
	}
	
	@Listen("onClick = #closeButton")
	public void closeButtonEventHandler() {
		//Generate event to notify dashboard to refresh
		EventQueue<Event> q = EventQueues.lookup("dashboard-license-refresh-event-queue", org.zkoss.zk.ui.event.EventQueues.APPLICATION, false);
		// The lookup passes false for auto-create, so it returns null when no listener has created
		// the queue, and no event is published in that case.
		if (null != q)
			q.publish(new Event("dashboard-license-refresh-event"));
		
		((Window) getSelf()).detach();
	}
	
	private String getSanatizedKeyString(String keyString) {
		//Strip spaces and dashes (-) from the key string and upper-case it
		if (null == keyString || keyString.isEmpty())
			return "";
		// For example, "ab-cd 12" becomes "ABCD12". A null or empty key becomes "".
		return keyString.replaceAll("\\s", "").replaceAll("-", "").toUpperCase();
	}
}
