/*
 * Handles the alerts page's in-page navigation and email setup. Three listeners scroll the browser
 * to the wired current-alerts grid, the historical-alerts grid or the top marker div. A fourth
 * listener hands the email link click to EmailConfigAction, which opens the configuration dialog.
 */
package com.ixleria.sqlinventorymanager.ui.alerts;

import org.zkoss.zhtml.A;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Include;
import org.zkoss.zul.Window;

public class AlertsComposer extends SelectorComposer<Window> {

    @Wire
    public Grid tblCurrentPerformance;

    @Wire
    public Grid tblHistoricalAlerts;

    @Wire
    public Include alertsContainer;

    @Wire
    public Div scrollToDiv;

    @Wire
    public A lnkConfigEmail;

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        // Only the superclass work runs here, which wires the fields annotated with @Wire before
        // any listener can use them.
        super.doAfterCompose(comp);
    }

    @Listen("onClick = #lnkCurrentAlerts")
    public void scrollToCurrentAlerts() {
        //make the current perfomance alerts and instance the top of the page
        Clients.scrollIntoView(tblCurrentPerformance);
    }

    @Listen("onClick = #lnkHistoricalAlerts")
    public void scrollToHistoricalAlerts() {
        //make the historical alerts and settings the top of the page
        Clients.scrollIntoView(tblHistoricalAlerts);
    }

    /**
     * Selected by CSS class rather than id, so every element carrying back-to-top-text scrolls to
     * the same marker div.
     */
    @Listen("onClick = .back-to-top-text")
    public void scrollToTop() {
        Clients.scrollIntoView(scrollToDiv);
    }

    @Listen("onClick = #lnkConfigEmail")
    public void openConfigEmailDialog(){
        // A new action object is made per click and opens a fresh dialog each time, with no check
        // for one already open.
        EmailConfigAction action = new EmailConfigAction();
        action.performAction();
    }

}
