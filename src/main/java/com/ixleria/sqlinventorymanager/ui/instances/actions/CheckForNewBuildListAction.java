/*
 * Forces a fresh download of the patch build list through PatchFacade and reports the result. A
 * null response ends silently. On success it refreshes the PatchesView only when the list changed,
 * then shows the file version. On failure it shows every returned error, one per line.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.PatchFacade;
import com.ixleria.sqlinventorymanager.model.CheckBuildListResponse;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.instances.PatchesView;

import java.util.List;

public class CheckForNewBuildListAction extends BaseInstanceAction {

    /**
     * The view whose instance list is reloaded after a newer build list arrives.
     */
    private PatchesView patchesView;

    public CheckForNewBuildListAction(PatchesView patchesView) {
        this.patchesView = patchesView;
    }

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {

        try {
            CheckBuildListResponse checkBuildListResponse = PatchFacade.forceUpdatePatchesList();
            if (checkBuildListResponse == null) { return; }

            if (checkBuildListResponse.isSucceeded()) {
                if (checkBuildListResponse.isUpdated()) {
                    try {
                        // The view is reloaded before the info box is shown. A failure here is
                        // rethrown unchecked, so the box does not appear.
                        patchesView.updateInstanceList();
                    } catch (InstanceException e) {
                        throw new RuntimeException(e);
                    }
                    WebUtil.showInfoBox("Labels.sql-im.new-build-list-avaible-and-downloaded", checkBuildListResponse.getPatchListFileVersion());
                } else {
                    WebUtil.showInfoBox("Labels.sql-im.you-are-already-using-the-latest-version", checkBuildListResponse.getPatchListFileVersion());
                }
            } else {
                List<String> errorList = checkBuildListResponse.getErrorList();
                StringBuilder message = new StringBuilder();
                // Each error ends with a newline, so ["a","b"] becomes "a\nb\n".
                for (String s : errorList) {
                    message.append(s).append("\n");
                }
                WebUtil.showErrorBox(new Exception(message.toString()), "Messages.sql-im.check-network");
            }

        } catch (RestException e) {
            // REST failures are not reported through handleError; they leave the method as
            // unchecked exceptions.
            throw new RuntimeException(e);
        }
    }


    @Override
    protected String getTitleI18NKey() {
        return "Labels.sql-im.check-for-new-build-list";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SelectionIndependentAction;
    }
}
