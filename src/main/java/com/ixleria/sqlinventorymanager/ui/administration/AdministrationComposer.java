/*
 * Controller for the administration page's Div. doAfterCompose sends the host IP address to a
 * client-side script, fills the reporting summary with the install location, requires a current
 * product, hides the admin area from guests and points the discovery options link at the discovery
 * center. Most click handlers follow one pattern: look up the dialog's id on the desktop, return
 * if the dialog already exists, and otherwise create the dialog's zul with no parent and show it
 * highlighted or modal. The import handler instead guards with a flag that is held while its
 * dialog is being opened.
 */
package com.ixleria.sqlinventorymanager.ui.administration;

import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.HostName;
import com.ixleria.sqlinventorymanager.facade.ApplicationInfoServiceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.dialogs.DiscoverInstancesDialog;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

import util.LocalizedException;

/*
 Composer for the administration page; opens the administration dialogs.
 */
public class AdministrationComposer extends SelectorComposer<Div> {

    public static final String ZUL_URL = "administration/maincontent.zul";
    private static final long serialVersionUID = 1L;

    protected static final Logger logger = LoggerFactory
            .getLogger(AdministrationComposer.class);

    @Wire
    protected A autoRegistrationLink;

    @Wire
    protected Label reporting_feild_summary;

    @Wire
    protected A discoverInstancesLink;

    @Wire
    protected A manageDiscoveryOptionsLink;

    @Wire
    protected Div administrationDiv;
    
	/**
	 * True only while onClickImportSqlServerLink is creating and showing its dialog, so a second
	 * click during that time does nothing.
	 */
	private Boolean inOnClickEvent = false;  

    @Override
    public void doAfterCompose(Div component) throws Exception {
        super.doAfterCompose(component);
        String ipAddress = HostName.getIPAddress();
        // Passes the IP address to the client-side oCommonService as a quoted string literal in
        // the evaluated script.
        Clients.evalJavaScript("oCommonService.setHostName('" + ipAddress + "')");
        // The label's single parameter is the application's install location.
        reporting_feild_summary.setValue(ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.administration-reporting-fields-summary",
                new Object[] { ApplicationInfoServiceFacade.getInstallLocation() }));
        Product product = WebUtil.getCurrentProduct();
        // This check runs after the script and the label have already been sent, so those effects
        // remain when the exception is thrown.
        if (product == null) {
            throw new LocalizedException("Labels.something-unexpected-happened");
        }

        // Guests never see the administration section.
        administrationDiv.setVisible(!SessionUtil.isGuest());

        // The link is built relative to the current product's path rather than as a fixed URL.
        manageDiscoveryOptionsLink.setHref(WebUtil.buildPathRelativeToCurrentProduct("discoveryCenter"));
    }

    @Listen("onClick = #autoRegistrationLink")
    public void setAutoRegistration() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        // The id checked here must match the id that the zul gives its window; if it does not,
        // repeated clicks open extra copies.
        if (WebUtil.getComponentById(desktop, "autoRegistrationDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/autoRegistrationDialog.zul", null, null);
        // A highlighted window leaves the page usable; the import, inventory-field and credential
        // dialogs use doModal instead.
        window.doHighlighted();
    }

    @Listen("onClick = #discoverInstancesLink")
    public void discoverInstances() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "discoverInstancesDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        ((Window) Executions.createComponents(DiscoverInstancesDialog.ZUL_URL, null, null)).doHighlighted();
    }

    @Listen("onClick = #discoveryStatusLink")
    public void discoveryStatus() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "discoveryStatusDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/discoveryStatusDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #configureEmailSettingsLink")
    public void showEmailSettings() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "emailConfigurationDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/emailConfigurationDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #configureUserPreferencesLink")
    public void showUserPreferences() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "userPreferencesDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/userPreferencesDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #manageTagsLink")
    public void showManageTags() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "manageTagsDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/manageTagsDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #manageUsersLink")
    public void showManageUsers() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "manageUsersDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/manageUsersDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #manageSubscriptionsLink")
    public void showManageSubscriptions() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        // Checks for and opens the same users dialog as showManageUsers, so whichever of the two
        // links is clicked first blocks the other while that dialog is open.
        if (WebUtil.getComponentById(desktop, "manageUsersDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = null;
        window = (Window) Executions.createComponents("dialogs/manageUsersDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #addInstanceLink")
    public void addInstances() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        // The guard looks for "addInstancesWizard", which the wizard's zul must declare as its
        // window id.
        if (WebUtil.getComponentById(desktop, "addInstancesWizard") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/addInstanceWizard-new.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #importSqlServerLink")
    public void onClickImportSqlServerLink() {
    	if(inOnClickEvent)
    		return;
    	inOnClickEvent = true;
    	try
    	{
	        // Creating and showing the dialog sits inside try so that finally resets the flag even
	        // if loading the zul throws.
	        Window window = (Window) Executions.createComponents("dialogs/importInstanceDialog.zul", null, null);
	        window.doModal();
    	}
    	finally
    	{
    		// Without this reset, every later click on the import link would return early.
    		inOnClickEvent = false;
    	}
    }

    @Listen("onClick = #manageVMConfiguration")
    public void onClickManageVMConfigurationLink() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        // Returns early if the VM wizard window is already on the desktop.
        if (WebUtil.getComponentById(desktop, "manageVMWizard") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/manageVMWizard.zul", null, null);
        window.doHighlighted();
    }
    
    @Listen("onClick = #manageHealthChecksLink")
    public void onClickManageHealthChecksLink() {
        Desktop desktop = Executions.getCurrent().getDesktop();
        // Same single-instance guard, keyed on the health-checks dialog id.
        if (WebUtil.getComponentById(desktop, "manageHealthChecksDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/manageHealthChecksDialog.zul", null, null);
        window.doHighlighted();
    }    

    @Listen("onClick = #manageLicenseLink")
    public void onClickManageLicenseLink() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "manageLicenseDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        // The license dialog opens highlighted, so the page stays usable behind it.
        Window window = (Window) Executions.createComponents("dialogs/manageLicenseDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #manageInventoryFieldsLink")
    public void onClickManageInventoryFieldsLink() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "manageInventoryFieldsDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        // Unlike most dialogs here, the inventory fields dialog is modal.
        Window window = (Window) Executions.createComponents("dialogs/manageInventoryFieldsDialog.zul", null, null);
        window.doModal();
    }
    
    @Listen("onClick = #manageDiscoveryCredentialsLink")
    public void onClickManageDiscoveryCredentials() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "manageDiscoveryCredentialsDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        // The discovery credentials dialog is also modal and blocks the rest of the page until it
        // closes.
        Window window = (Window) Executions.createComponents("dialogs/manageDiscoveryCredentialsDialog.zul", null, null);
        window.doModal();
    }
    
    @Listen("onClick = #coreFactorTableLink")
    public void showCoreFactorTable() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "coreFactorTableDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        // Shows the core factor table only if no window with its id is already present.
        Window window = (Window) Executions.createComponents("dialogs/coreFactorTableDialog.zul", null, null);
        window.doHighlighted();
    }

    @Listen("onClick = #coreFactorOverrideTableLink")
    public void showCoreFactorOverrideTable() {
        Desktop desktop = Executions.getCurrent().getDesktop();

        if (WebUtil.getComponentById(desktop, "coreFactorOverrideTableDialog") != null) {
            // Dialog already rendered. Don't create again.
            return;
        }
        // The override table has its own dialog id, so it can be open at the same time as the core
        // factor table.
        Window window = (Window) Executions.createComponents("dialogs/coreFactorOverrideTableDialog.zul", null, null);
        window.doHighlighted();
    }
}
