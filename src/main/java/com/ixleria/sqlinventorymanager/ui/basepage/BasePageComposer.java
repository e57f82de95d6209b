/*
 * Decides which part of the base page to show based on the license. doBeforeCompose runs the
 * license check before the page's components exist and stores the outcome in a flag.
 * doAfterCompose reads that flag once wiring is done. It shows the main content and sidebar when
 * the flag holds, or the license div otherwise.
 */
package com.ixleria.sqlinventorymanager.ui.basepage;

import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.metainfo.ComponentInfo;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Div;
import org.zkoss.zul.Window;

public class BasePageComposer extends SelectorComposer<Window> {

    @Wire
    Div bimaincontent;

    @Wire
    Div biLicense;

    @Wire
    Div bisidebar;

    /**
     * Starts true, so the main content is shown unless the license check explicitly clears it.
     */
    private boolean isLicenseOk = true;

    private static final long serialVersionUID = 1;




    private void checkLicense() {
        try {
            LicenseDetails ld = LicenseDetailsFacade.getLicenseDetails();
            // Only a null result or a status of exactly 0 clears the flag; any other status leaves
            // it true.
            if ((ld == null) || (ld.getStatus() == 0)) {
                isLicenseOk = false;
            }

        } catch (Exception ex) {
            // do nothing

        }
    }


    @Override
    public ComponentInfo doBeforeCompose(Page page, Component parent, ComponentInfo compInfo) {


        checkLicense();

        return compInfo;
    }


    @Override
    public void doAfterCompose(Window component) throws Exception {
        super.doAfterCompose(component);
        // Only one branch runs. When the license is not ok, the main content and sidebar keep
        // whatever visibility the page markup gave them.
        if (isLicenseOk) {
            bimaincontent.setVisible(true);
            bisidebar.setVisible(true);
        } else {
            biLicense.setVisible(true);
        }
    }

}
