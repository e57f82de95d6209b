/*
 * Opens a modal popup listing the available SQL Server builds from the patch facade. show creates
 * the window from the ZUL page and passes the date string as an execution argument. afterCompose
 * then wires the window field, stores that date and loads the patch list once, and getPatchModel
 * wraps the stored list in a grouping model for the page.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.PatchFacade;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.ExecutionArgParam;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Window;

public class BuildListViewModel {

    private static final String ZUL_URL = "patches/buildList.zul";
    private static final String DATE_OF_BUILD_LIST_ARG = "date_of_build_list_arg";

    @Wire("#buildList")
    private Window popupWindow;

    private List<SqlServerVersion> buildList;
    private String dateOfBuildList;
    private boolean showGroup = true;

    public BuildListViewModel() {
    }

    public static void show(String dateOfBuildList) {
        HashMap<String, Object> args = new HashMap<>();
        args.put(DATE_OF_BUILD_LIST_ARG, dateOfBuildList);
        // The created component is cast to Window, so the ZUL page's root is expected to be a
        // Window.
        Window window = (Window) Executions.createComponents(ZUL_URL, null, args);
        window.doModal();
    }

    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view,
                             @ExecutionArgParam(DATE_OF_BUILD_LIST_ARG) String dateOfBuildList) {
        Selectors.wireComponents(view, this, false);
        this.dateOfBuildList = dateOfBuildList;

        initializeBuildList();
    }

    @Command
    public void close() {
        if (popupWindow != null) popupWindow.detach();
    }

    /**
     * Runs once per popup. A null result becomes an empty list so the model never receives null,
     * and a RestException is rethrown unchecked, which aborts composition.
     */
    private void initializeBuildList() {

        try {
            buildList = PatchFacade.getAvailablePatches();
            if (buildList == null) buildList = new ArrayList<>();

        } catch (RestException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new model is built on each call; showGroup is true and is never changed in this class.
     */
    public PatchGroupingModel getPatchModel() {
        return new PatchGroupingModel(buildList, new PatchComparator(), showGroup);
    }

    public String getDateOfBuildList() {
        return dateOfBuildList;
    }

    public void setDateOfBuildList(String dateOfBuildList) {
        this.dateOfBuildList = dateOfBuildList;
    }
}
