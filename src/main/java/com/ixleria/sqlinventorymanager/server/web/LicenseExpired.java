/*
 * ZK composer for the license-expired window. It binds the vendor website string for the page.
 * When the manage-license link is clicked, it opens the license dialog, makes it modal, and then
 * checks the license again. If the refreshed details report status 0, the user is redirected to
 * the index page; otherwise the window stays as it is.
 */
package com.ixleria.sqlinventorymanager.server.web;

import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Window;

public class LicenseExpired extends SelectorComposer<Window> {
	
	public static final String ZUL_URL = "licenseExpired";
	
	private static final long serialVersionUID = 1L;
	
	protected static final Logger logger = LoggerFactory.getLogger(LicenseExpired.class);
	
	
	protected AnnotateDataBinder binder;
	
	@Override
	public void doAfterCompose(Window window) throws Exception {
		super.doAfterCompose(window);
		
		// Created after super.doAfterCompose so the composed window exists to bind against.
		// bindBean must run before loadAll so that the value is included in the load.
		binder = new AnnotateDataBinder(getSelf());
		
		binder.bindBean("vendorWebsiteString", "http://www.vendor.example");
		
		binder.loadAll();
	}
	
	
	@Listen("onClick = #manageLicenseLink")
	public void onClickManageLicenseLink() {
		Window window = (Window) Executions.createComponents("dialogs/manageLicenseDialog.zul", null, null);
		window.setParent(getSelf());
		window.doModal();

		checkLicense();
	}
	
	private void checkLicense() {
		//If it still invalid we do nothing, otherwise redirect to index page
		try {
			LicenseDetails ld = LicenseDetailsFacade.getLicenseDetails();
			// Redirects only on non-null details with status 0; any other status, or null details,
			// leaves the user on this page.
			if(ld != null && ld.getStatus() == 0){
				Executions.sendRedirect(WebUtil.buildPathRelativeToCurrentProduct("index"));
			}
		} catch (Exception ex) {
			// An error while reading the license is logged and leaves the user on this page, just
			// as an invalid license does.
			logger.error(ex, "Messages.sqlinventorymanager.exception-occurred-getting-license-details", new Object[0]);
		}

	}

}
