/*
 * Static entry points for reading and changing core factors. Each call makes its own
 * SQLInventoryManagerRestClient and returns its result directly. Reads return the override table
 * model, a paged table view and the list of pending updates. The two writes apply those updates or
 * send a list of edited overrides. RestException passes through unchanged.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorOverrideTableDialog;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog;

import java.util.List;

public class CoreFactorFacade {
	public static CoreFactorOverrideTableDialog.CoreFactorOverrideTableModel getCoreFactorOverrideTableModel() throws RestException{
		SQLInventoryManagerRestClient rest = new SQLInventoryManagerRestClient();
		return rest.getCoreFactorOverrideTableModel();
	}

	/**
	 * Page and page size are passed as strings exactly as received, with no parsing or range check
	 * here.
	 */
	public static CoreFactorTableDialog.CoreFactorsView getCoreFactorTableView(String page, String pageSize) throws RestException{
		SQLInventoryManagerRestClient rest = new SQLInventoryManagerRestClient();
		return rest.getCoreFactorTableView(page, pageSize);
	}

	public static List<CoreFactor> getCoreFactorUpdates() throws RestException{
		SQLInventoryManagerRestClient rest = new SQLInventoryManagerRestClient();
		return rest.getCoreFactorUpdates();
	}

	public static void applyCoreFactorUpdates() throws RestException {
		SQLInventoryManagerRestClient rest = new SQLInventoryManagerRestClient();
		rest.applyCoreFactorUpdates();
	}

	public static void updateCoreFactorOverrides(List<CoreFactorOverride> cfoToUpdate) throws RestException {
		SQLInventoryManagerRestClient rest = new SQLInventoryManagerRestClient();
		rest.updateCoreFactorOverrides(cfoToUpdate);
	}
}
