/*
 * Edits license details for several instances at once. getLicenseInfoDetails fetches every listed
 * instance, counts how many are fully licensed with SA, and returns the last one's details with a
 * combined selection state and a blank comment as the shared form. Saving fetches each instance
 * again, copies the SA flag only if the checkbox was clicked and sets the shared comment, then
 * updates it. After the loop the dialog closes.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetailsFacade;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.SelectedState;

import java.util.HashMap;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zul.Window;

public class EditMultipleLicenseInfoDialog extends EditLicenseInfoAbstractDialog {

	public static final String ZUL_URL = "dialogs/editMultipleLicenseInfoDialog.zul";
	public static final String INSTANCES = "instances";

	protected List<Integer> instancesIdList;

	@Override
	protected LicenseInfoDetails getLicenseInfoDetails() throws Exception {

		HashMap<String, Object> map = (HashMap<String, Object>) Executions.getCurrent().getArg();

		LicenseInfoDetails licenseInfoDetails = null;
		SelectedState selectedState;
		
		if (map.containsKey(INSTANCES)) {
			this.instancesIdList = (List<Integer>) map.get(INSTANCES);
		}
		
		selectedState = SelectedState.NOT_SELECTED;
		int countCheckedTag=0;
		
		// For 3 instances, 3 fully licensed give SELECTED, 2 give MIXED and 0 give NOT_SELECTED.
		for (int i = 0; i < instancesIdList.size(); i++)
		{
			try {
				licenseInfoDetails = LicenseInfoDetailsFacade.getLicenseInfoDetails(instancesIdList.get(i));
			} catch (Exception e) {
				// Rethrown so the base class shows the error and closes the dialog.
				throw e;
			}
			
			if (licenseInfoDetails.getFullyLicensedSA()) {
				countCheckedTag++;
			}
		}

		if (countCheckedTag == instancesIdList.size()) {
			selectedState = SelectedState.SELECTED;
		} 
		else if (countCheckedTag > 0) {
			selectedState = SelectedState.MIXED;
		}

		// The form's other fields come from the last instance fetched.
		licenseInfoDetails.setSelectedState(selectedState);
		licenseInfoDetails.setComment("");
		
		return licenseInfoDetails;
	}
	
	@Listen("onClick = #saveButton")
	public void saveLicenseDetailsWindow() {
		LicenseInfoDetails currentLicenseInfoDetails;
		boolean successUpdate = true;
		String comment = licenseInfoDetails.getComment();
		
		for (Integer currentInstanceId : instancesIdList){
			try {
				// Fetched again so that each instance keeps its own values apart from the SA flag
				// and the comment.
				currentLicenseInfoDetails = LicenseInfoDetailsFacade.getLicenseInfoDetails(currentInstanceId);
				if (fullyLicenseChanged){
					currentLicenseInfoDetails.setFullyLicensedSA(licenseInfoDetails.getFullyLicensedSA());
				}
				currentLicenseInfoDetails.setComment(comment);			
				LicenseInfoDetailsFacade.updateLicenseInfoDetails(currentLicenseInfoDetails);
			}
			catch (RestException ex) {
				logger.error(ex, "Messages.sqlinventorymanager.exception-occurred-updating-computer-details");
				successUpdate = false;
			}		
		}
		((Window) getSelf()).detach();
	}
}
