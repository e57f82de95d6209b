/*
 * Opens a modal ZK window that lists the SQL Server updates available for one instance, and acts
 * as that window's view model. Both static show methods put the update list, server name and build
 * string into execution arguments under shared keys, then create the window from the same page.
 * afterCompose reads those keys back, wires the popup window and fills in defaults for missing
 * values. The list getter builds a new grouping model on each call, and the close command detaches
 * the window.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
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

public class AvailableUpdatesViewModel {
	/**
	 * Page path passed to Executions.createComponents; both show methods open this same page.
	 */
	private static final String ZUL_URL = "patches/availableUpdates.zul";
	
	private static final String PATCH_VIEW_ARG = "patch_view_arg";
	private static final String PATCH_VIEW_NAME = "patch_view_name";
	private static final String PATCH_VIEW_BUILD = "patch_view_build";

	/**
	 * Set by Selectors.wireComponents in afterCompose from the component with id availableUpdates.
	 * It is null before that, which is why close checks it.
	 */
	@Wire("#availableUpdates") private Window popupWindow;
	
	private InstanceViewInstance patchView;

	/**
	 * The empty-string defaults stay in place when afterCompose gets a null name or build.
	 */
	private String serverName = "";

	private String build = "";

	/**
	 * Assigned in afterCompose and never null afterwards: a missing argument becomes a new empty
	 * list.
	 */
	private List<SqlServerVersion> availableUpdatesList;

	private boolean showGroup = true;

	static final Logger log = Logger.getLogger(AvailableUpdatesViewModel.class);

	/**
	 * A null argument is replaced by a new InstanceOverview so the getters can still be called. A
	 * null parent makes the created window a root component, which doModal then shows as a modal
	 * dialog.
	 */
	public static void showUpdatesOnSummary(InstanceOverview
			patchUpdateView) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		if (patchUpdateView == null) {
			patchUpdateView = new InstanceOverview();
		}
		args.put(PATCH_VIEW_ARG, patchUpdateView.getSqlServerUpdates());
		args.put(PATCH_VIEW_NAME, patchUpdateView.getSqlServerName());
		args.put(PATCH_VIEW_BUILD, patchUpdateView.getDisplaySqlVersion());
		Window window = (Window)Executions.createComponents(ZUL_URL, null,
				args);
		window.doModal();
	}

	public String getServerName() {
		return serverName;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public String getBuild() {
		return build;
	}
	
	public void setBuild(String build) {
		this.build = build;
	}

	/**
	 * Does the same as showUpdatesOnSummary, but for an InstanceViewInstance, reading its name and
	 * display version through that class's getters.
	 */
	public static void show(InstanceViewInstance patchView) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		if (patchView == null) {
			patchView = new InstanceViewInstance();
		}
		args.put(PATCH_VIEW_ARG, patchView.getSqlServerUpdates());
		args.put(PATCH_VIEW_NAME, patchView.getName());
		args.put(PATCH_VIEW_BUILD, patchView.getDispSqlVersion());
		Window window = (Window)Executions.createComponents(ZUL_URL, null,
				args);
		window.doModal();	
	}


	@AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view,
    		@ExecutionArgParam(PATCH_VIEW_ARG) List<SqlServerVersion> patchesList,
            @ExecutionArgParam(PATCH_VIEW_NAME) String name,
            @ExecutionArgParam(PATCH_VIEW_BUILD) String build) {
        // Wiring runs first so that popupWindow is set before the close command can run.
        Selectors.wireComponents(view, this, false);  
        // A null argument leaves the field at its default instead of overwriting it.
        if (name != null) {
            serverName = name;
        }
        if (build != null) {
            this.build = build;
        }
        // Falling back to an empty list means getAvailableUpdatesList never passes null to the
        // grouping model.
        if (patchesList == null) {
            this.availableUpdatesList = new ArrayList<SqlServerVersion>();
        } else {
            this.availableUpdatesList = patchesList;
        }
    }

    @Command
    public void close() {
        if (popupWindow != null) {
            popupWindow.detach();
        }
    }
    
	/**
	 * Each call builds a new model, ordered by UpdatesAvailableComparator, with grouping
	 * controlled by showGroup; nothing here changes showGroup from true.
	 */
	public UpdatesAvailableGroupingModel getAvailableUpdatesList() {
		return new UpdatesAvailableGroupingModel(availableUpdatesList, new UpdatesAvailableComparator(), showGroup);
	}

	public InstanceViewInstance getPatchView() {
		return patchView;
	}
}
