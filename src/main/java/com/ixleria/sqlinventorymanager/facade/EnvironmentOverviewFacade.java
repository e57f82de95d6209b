package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

/**
 * This class is used to get the environment overview data
 * in SQL Inventory Manager.
 */
public class EnvironmentOverviewFacade {

	/*****************************************************************************************************************
	 * Public methods
	 *****************************************************************************************************************/

	/**
	 * get an overview of the SQL environment being managed
	 *
	 * @return an overview of the SQL environment being managed
	 */
	public static EnvironmentOverview getEnvironmentOverview() throws RestException {
		// A new client is created on every call; nothing is cached between calls.
		SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
		EnvironmentOverview envOverview = restClient.getEnvironmentOverview();
		// A null response becomes an empty overview whose counts are all zero, so callers never
		// have to check for null. A RestException is still passed up to the caller.
		if(null != envOverview) {
			return envOverview;
		}else {
			return new EnvironmentOverview();
		}
	}
}
