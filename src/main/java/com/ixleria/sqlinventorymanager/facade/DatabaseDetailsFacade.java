/*
 * Reads database details and applies custom-field updates by calling a newly built REST client
 * each time. A RestException reaches the caller unwrapped, unlike in the dashboard fetches.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

public class DatabaseDetailsFacade {
	
	public static DatabaseDetails getDatabaseDetails(int databaseId) throws RestException {
		return new SQLInventoryManagerRestClient().getDatabaseDetails(databaseId);
	}
	
	public static void updateDatabaseCustomField(InventoryField.UpdateCustomLevelInventoryFieldValueModel model) throws RestException {
		new SQLInventoryManagerRestClient().updateDatabaseCustomField(model);
	}
}
