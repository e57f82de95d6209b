/*
 * Drives a modal dialog that sets either the owner or the location on a group of SQL instances at
 * once. The static launcher gathers the chosen field from each selected instance and builds the
 * dialog from its ZUL page, passing the mode as an execution argument. It then retrieves the
 * composer through a window attribute that doAfterCompose stores. Next it sets the value, the mode
 * and the instance ids, in that order, and shows the dialog. Saving sends the combobox value to
 * the facade for every id, fires a refresh event and detaches the window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * Composer bound to the dialog window, so wired fields and listeners refer to components in that
 * page.
 */
public class EditOwnerLocationDialog extends SelectorComposer<Window> {

    protected static final Logger logger = LoggerFactory.getLogger(EditOwnerLocationDialog.class);
    private static final long serialVersionUID = 1L;


    private static final String ZUL_URL = "dialogs/editOwnerLocationDialog.zul";
    private static final String COMPOSER_OBJECT_KEY = "composer-object";
    public static final String DIALOG_MODE_ARG = "DIALOG_MODE_ARG";

    @Wire
    private Window editOwnerLocationDialogWindow;

    @Wire
    private Label titleLabel;

    @Wire
    private Combobox ownerLocationCombobox;

    @Wire
    private Button saveButton;

    /**
     * Defaults to true, so the combobox first loads owners at compose time; setEditOwner later
     * reloads the list for the chosen mode.
     */
    private boolean editOwner = true;

    public boolean isEditOwner() {
        return editOwner;
    }

    /**
     * Changing the mode also swaps the combobox's suggestion list between all owners and all
     * locations.
     */
    public void setEditOwner(boolean editOwner) {
        this.editOwner = editOwner;
        updateOwnerLocationCombobox();
    }


    public String getTitle() {
        return titleLabel.getValue();
    }

    public void setTitle(String title) {
        titleLabel.setValue(title);
    }

    public String getPrepopulatedOwnerLocation() {
        return ownerLocationCombobox.getValue();
    }

    public void setPrepopulatedOwnerLocation(String prepopulatedOwnerLocation) {
        this.ownerLocationCombobox.setValue(prepopulatedOwnerLocation);
    }

    /**
     * Holds the ids whose owner or location is overwritten on save; setInstanceIds replaces the
     * list reference rather than copying it.
     */
    private List<Integer> instanceIds = new ArrayList<>();

    public List<Integer> getInstanceIds() {
        return instanceIds;
    }

    public void setInstanceIds(List<Integer> instanceIds) {
        this.instanceIds = instanceIds;
    }

    @Override
    public void doAfterCompose(Window component) throws Exception {

        super.doAfterCompose(component);
        Execution execution = Executions.getCurrent();

        // The argument map must contain DIALOG_MODE_ARG as a Boolean, because a missing entry
        // would fail when unboxed; true selects the owner title.
        boolean dialogMode = (Boolean)execution.getArg().get(DIALOG_MODE_ARG);

        if (dialogMode) {
            component.setTitle(ELFunctions.getMessage("Labels.edit-owner"));
        } else {
            component.setTitle(ELFunctions.getMessage("Labels.edit-location"));
        }

        // Publishes this composer on the window so create can return it after
        // Executions.createComponents.
        component.setAttribute(COMPOSER_OBJECT_KEY, this);
        this.ownerLocationCombobox.setFocus(true);

        updateOwnerLocationCombobox();
    }

    /**
     * called from the list when  owner/location is edited.
     *
     * If all selected instances share the same owner/location, prepopulate
     * the value with it; otherwise the value is left empty
     */
    public static void launchEditOwnerOrLocationModalDialog(List<InstanceViewInstance> instances,
                                                            List<Integer> instanceIds,
                                                            boolean launchEditOwnerModalDialog) {

        String prepopulatedValue = "";
        EditOwnerLocationDialog editOwnerLocationDialog;

        // Yields one entry per instance, so an empty selection opens no dialog at all.
        List<String> selectedOwnersOrLocations = getSelectedOwnersOrLocations(instances, launchEditOwnerModalDialog);
        //proceed only if the selected owners or locations exist
        if (!selectedOwnersOrLocations.isEmpty()) {
            //start from the first element
            prepopulatedValue = selectedOwnersOrLocations.get(0);
            // For example, owners "a","a" keep "a"; "a","b" or "a",null reset it to "" and stop at
            // the first mismatch.
            for (String ownerOrLocation : selectedOwnersOrLocations) {
                //clear the value if any entry is null or differs from the first one
                if (prepopulatedValue == null || ownerOrLocation == null ||
                        !prepopulatedValue.equals(ownerOrLocation)) {
                    prepopulatedValue = "";
                    break;
                }
            }
            // The mode is passed twice, once as the creation argument for the title and once
            // through setEditOwner for the list and the save target.
            editOwnerLocationDialog =  create(launchEditOwnerModalDialog);
            editOwnerLocationDialog.setPrepopulatedOwnerLocation(prepopulatedValue);
            editOwnerLocationDialog.setEditOwner(launchEditOwnerModalDialog);
            editOwnerLocationDialog.setInstanceIds(instanceIds);
            editOwnerLocationDialog.doModal();
        }
    }

    /*
     * create the edit owner or location dialog
     *
     * @param launchEditOwnerModalDialog identifies which dialog to be created.
     * If true, create EditOwner dialog, otherwise, create Edit location dialog
     * @return the created edit owner or location dialog
     */
    private static EditOwnerLocationDialog create(boolean launchEditOwnerModalDialog) {
        // The map becomes the execution argument that doAfterCompose reads during component
        // creation.
        HashMap<String, Object> map = new HashMap<>();
        map.put(DIALOG_MODE_ARG, launchEditOwnerModalDialog);
        Component component = Executions.createComponents(ZUL_URL, null, map);
        return (EditOwnerLocationDialog)component.getAttribute(COMPOSER_OBJECT_KEY);
    }

    /**
     *
     * @param instances list of InstanceViewInstance objects
     * @param getOwners if true, returns list of owners for each instance object,
     * otherwise, returns list of locations for each instance object
     * @return list of owners or locations of each
     */
    private static List<String> getSelectedOwnersOrLocations(List<InstanceViewInstance> instances, boolean getOwners)
    {
        List<String>  selectedOwnersOrLocations = new ArrayList<>();

        // Nulls are kept as entries, which the launcher treats as a mismatch.
        for (InstanceViewInstance instance : instances) {
            selectedOwnersOrLocations.add(getOwners ?
                    instance.getOwner() : instance.getLocation());
        }
        return selectedOwnersOrLocations;
    }

    private void updateSqlInstances()
    {
        try {
            // Exactly one of the two values is filled from the combobox, chosen by the mode, and
            // the other is passed as null.
            String newOwner = isEditOwner() ? ownerLocationCombobox.getValue() : null;
            String newLocation = isEditOwner() ? null : ownerLocationCombobox.getValue();
            SQLelementsInstanceFacade.updateSqlInstances(instanceIds, newOwner, newLocation);
        }
        catch(InstanceException x) {
            logger.error(x, "Messages.exception-occurred-updating-multiple-instances");
            WebUtil.showErrorBox(x, x.getMessage());
        }
    }

    private void updateOwnerLocationCombobox() {
        if (isEditOwner()) {
            ownerLocationCombobox.setModel(new BindingListModelList(
                    SQLelementsInstanceFacade.getAllOwners(), false));
        }
        else{
            ownerLocationCombobox.setModel(new BindingListModelList(
                    SQLelementsInstanceFacade.getAllLocations(), false));
        }
    }

    private void doModal() {
        getSelf().doModal();
    }


    @Listen("onClick = #saveButton")
    public void saveEventHandler() {
        // Clears any client busy indicator before the update runs.
        Clients.clearBusy();
        updateSqlInstances();
        // Notifies other views to reload instance data after the update attempt.
        WebUtil.triggerInstanceRefreshEvent();
        getSelf().detach();
    }

    @Listen("onClick = #cancelButton, #closeLink")
    public void closeEventHandler() {
        getSelf().detach();
    }

    /**
     * Pressing Enter in the combobox, on the button or in the window saves the same way a click
     * does.
     */
    @Listen("onOK = #ownerLocationCombobox, #saveButton, #editOwnerLocationDialogWindow")
    public void onOK() {
        saveEventHandler();
    }

    /**
     * Escape on any of these components closes the window without updating.
     */
    @Listen("onCancel = #ownerLocationCombobox, #saveButton, #cancelButton, #closeLink, #editOwnerLocationDialogWindow")
    public void onCancel() {
        closeEventHandler();
    }

}
