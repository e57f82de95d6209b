/*
 * Sets up the page header. After wiring it points the help link at the page's help URL and
 * subscribes to an application-wide license refresh queue. It then binds fixed support, social and
 * update-check URLs for the page's expressions and shows the license status. showLicense runs both
 * at startup and on each queue event, updating the same wired label. The about and license links
 * open their dialogs only when no dialog with that id is already on the desktop.
 */
package com.ixleria.sqlinventorymanager.ui.basepage;

import com.ixleria.ServerVersion;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;
import com.ixleria.sqlinventorymanager.server.web.Help;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.text.DateFormat;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Window;

public class HeaderComposer extends SelectorComposer<Hlayout> {

    protected static final Logger logger=LoggerFactory.getLogger(SelectorComposer.class);
    private static final long serialVersionUID = 1L;

    
    @Wire
    private Menuitem aboutMenuItem;

    @Wire
    private Div licenseStatusDiv;
    
    @Wire
    private A licenseStatusLabel;
    
    @Wire
    private A pageHelpLink;
    
    protected AnnotateDataBinder binder;

    @Override
    public void doAfterCompose(Hlayout component) throws Exception {
        super.doAfterCompose(component);


        pageHelpLink.setHref(Help.getPageHelpUrl());
        // The help page opens in a new browser tab.
        pageHelpLink.setTarget("_blank");

        // APPLICATION scope shares the queue across every session. The true argument creates the
        // queue if it does not exist, so each header subscribed to it re-runs showLicense whenever
        // anything publishes there.
        EventQueue<Event> q = EventQueues.lookup("dashboard-license-refresh-event-queue", EventQueues.APPLICATION, true);
        if (q != null) {
            q.subscribe(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    showLicense();

                }
            });

        }

        // The binder is attached to this composer's root so the bound names below resolve in its
        // annotated expressions.
        binder = new AnnotateDataBinder(getSelf());

        binder.bindBean("helpWebsite", "http://wiki.vendor.example/display/dashboard");
        binder.bindBean("ixleriaKnowledgeBaseWebsite", "http://www.vendor.example/support/Service.aspx");
        binder.bindBean("ixleriaCommunityForumWebsite", "http://community.vendor.example/forums/");
        binder.bindBean("ixleriaSupportWebsite", "http://www.vendor.example/support");
        binder.bindBean("otherIxleriaProductsWebsite", "http://www.vendor.example/products");
        binder.bindBean("ixleriaFacebookPage", "https://www.facebook.com/ExampleVendor");
        binder.bindBean("ixleriaTwitterPage", "https://twitter.com/example_vendor");
        
        // The version query parameter joins the major number with the minor and maintenance
        // numbers, each zero-padded to two digits. For example, parts 4, 2 and 13 give 40213.
        String checkForUpdatesUrl = String.format("http://www.vendor.example/webscripts/VersionCheck.aspx?productid=dashboard&v=%d%02d%02d", ServerVersion.SERVER_VERSION_MAJOR,
                                                                                     ServerVersion.SERVER_VERSION_MINOR,
                                                                                     ServerVersion.SERVER_VERSION_MAINT);
        binder.bindBean("checkForUpdatesUrl", checkForUpdatesUrl);

        // Pushes all bound beans into the components in one pass; beans bound after this call
        // would not be shown until a further load.
        binder.loadAll();
        
        showLicense();

    }

    @Listen("onClick = #aboutMenuItem")
    public void onClickAboutMenuItem(Event evt) {
        // Returns early if an about dialog is already on the desktop, so repeated clicks don't
        // stack copies.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "aboutDialog") != null) {
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/aboutDialog.zul", null, null);
        window.doHighlighted();
    }
    
    @Listen("onClick = #licenseStatusLabel")
    public void onClickLicenseStatusLabel(Event evt) {
        // Same duplicate guard as the about dialog, keyed on the manage-license dialog id.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "manageLicenseDialog") != null) {
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/manageLicenseDialog.zul", null, null);
        window.doHighlighted();
    }
    
    /**
     * Checks run in order and the first match sets the label. A non-zero status shows expired.
     * Otherwise a trial shows its expiration date in the default locale's date format. Otherwise 0
     * to 7 days left shows the day count, so 3 days shows the label and 8 days hides it. If none
     * match, the label is hidden but keeps its old text.
     */
    private void showLicense() throws Exception {
        try {
            LicenseDetails ld = LicenseDetailsFacade.getLicenseDetails();
            boolean visible=false;
            if (ld.getStatus() != 0) {
                visible = true;
                licenseStatusLabel.setLabel(ELFunctions.getLabel("Labels.license.status.expired"));
            } else if (ld.isTrial()) {
                visible = true;
                licenseStatusLabel.setLabel(ELFunctions.getLabelWithParams("Labels.license.trial.license.status", new Object[]{DateFormat.getDateInstance().format(ld.getExpiration())}));
            } else if (ld.getDaysToExpire() >= 0 && ld.getDaysToExpire() <= 7) {
                visible = true;
                licenseStatusLabel.setLabel(ELFunctions.getLabelWithParams("Labels.license.permananet.license.status", new Object[]{ld.getDaysToExpire()}));
            }

            
            // Visibility is set after the text so a hidden label keeps no stale state visible.
            licenseStatusLabel.setVisible(visible);
        } catch (Exception ex) {
            // Any failure, including a null result from the facade, is only logged; the label
            // keeps its previous text and visibility.
            logger.error(ex, "Messages.exception-occurred-getting-license-details");
        }
    }
    
}
