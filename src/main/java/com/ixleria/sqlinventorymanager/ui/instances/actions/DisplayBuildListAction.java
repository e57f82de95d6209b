/*
 * Opens the build list view, with the title and the shown value both taken from the array given at
 * construction.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.ui.instances.BuildListViewModel;

import java.util.List;

/**
 * @see BuildListViewModel
 */
public class DisplayBuildListAction extends BaseInstanceAction {

    /**
     * The same array is handed to the base class as title parameters, so getTitle fills the label
     * with it.
     */
    private String [] parametersForTitleLink;

    public DisplayBuildListAction(String [] fileVersion) {
        this.parametersForTitleLink = fileVersion;
        super.setParametersForTitleI18NKey(this.parametersForTitleLink);
    }

    @Override
    public void performAction(List<InstanceViewInstance> aInstances) {
        // Only the first element is shown, so a non-null array needs at least one entry. A null
        // array shows fixed fallback text.
        if (parametersForTitleLink != null) {
            BuildListViewModel.show(parametersForTitleLink[0]);
        } else {
            BuildListViewModel.show("Can't show date");
        }
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sql-im.display-build-list";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.SelectionIndependentAction;
    }

}
