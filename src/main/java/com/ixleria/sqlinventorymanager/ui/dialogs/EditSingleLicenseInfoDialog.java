/*
 * Provides the single-instance variant of the license-info editor built on
 * EditLicenseInfoAbstractDialog. It loads details for one instance id taken from the execution
 * arguments and pre-selects them when they report full licensing with SA. After composition it
 * shows the core factor for non-virtual machines. When no SQL version is known, it disables the
 * license controls. Saving pushes the edited details through the facade and always closes the
 * window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetailsFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.SelectedState;

import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class EditSingleLicenseInfoDialog extends EditLicenseInfoAbstractDialog {

    public static final String ZUL_URL = "dialogs/editSingleLicenseInfoDialog.zul";
    public static final String INSTANCE = "instance";

    protected  int instanceId;

    @Wire
    private Checkbox fullyLicensedWithSACheckBox;

    @Wire
    private Label checkSqlVersion;

    @Override
    protected LicenseInfoDetails getLicenseInfoDetails() throws Exception {

        HashMap<String, Object> map = (HashMap)Executions.getCurrent().getArg();
        // Without an INSTANCE argument, instanceId keeps its current value, which is 0 on a fresh
        // object.
        if (map.containsKey(INSTANCE)) { instanceId = (Integer)map.get(INSTANCE); }

        LicenseInfoDetails currentLicenseInfoDetails;
        try {
            // Any exception from the facade propagates unchanged to the caller.
            currentLicenseInfoDetails = LicenseInfoDetailsFacade.getLicenseInfoDetails(instanceId);
        } catch (Exception ex) {
            throw ex;
        }
        //Mark as selected when fully licensed with SA
        if (currentLicenseInfoDetails.getFullyLicensedSA()) currentLicenseInfoDetails.setSelectedState(SelectedState.SELECTED);
        return currentLicenseInfoDetails;
    }

    @Override
    public void doAfterCompose(Window component) throws Exception {
        try {
            super.doAfterCompose(component);

            // Virtual machines leave the core factor field untouched here.
            if (!licenseInfoDetails.isVirtual()) coreFactorIdDouble.setValue(licenseInfoDetails.getCoreFactor());
        } catch (Exception ex) {

        }
        // Runs even if the setup above threw, because those exceptions are caught and dropped.
        if (this.licenseInfoDetails.getSqlVersion() == null) {
            fullyLicensedWithSACheckBox.setDisabled(true);
            coreFactorId.setDisabled(true);
            checkSqlVersion.setValue("Unavailable");
            checkSqlVersion.setStyle("color: red");
        }
    }

    @Listen("onClick = #saveButton")
    public void saveLicenseDetailsWindow() {
        try {
            // Sends the possibly edited licenseInfoDetails object held by the base class.
            LicenseInfoDetailsFacade.updateLicenseInfoDetails(licenseInfoDetails);
        } catch (RestException x) {
            logger.error(x, "Messages.sqlinventorymanager.exception-occurred-updating-computer-details");
            WebUtil.showErrorBox(x, "Messages.sqlinventorymanager.exception-occurred-updating-computer-details");
        }
        // Detaches whether or not the update succeeded.
        getSelf().detach();
    }
}
