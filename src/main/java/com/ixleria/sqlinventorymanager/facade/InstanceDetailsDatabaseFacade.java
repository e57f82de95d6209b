package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

/**
 * Each call creates a new REST client; nothing is cached between calls.
 */
public class InstanceDetailsDatabaseFacade {

	/**
	 * Get list of databases for a given instance
	 * 
	 * @param instanceId
	 * @return list of InstanceDetailsDatabase objects
	 */
	public static List<InstanceDetailsDatabase> getInstanceDetailsDatabases(int instanceId) throws RestException {
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		return client.getInstanceDetailsDatabases(instanceId);
	}

	/**
	 * Get list of decommissioned databases for a given instance
	 * 
	 * @param instanceId
	 * @return list of InstanceDetailsDatabase objects
	 */
	public static List<InstanceDetailsDatabase> getInstanceDecommissionedDatabases(int instanceId) throws RestException {
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		return client.getInstanceDecommissionedDatabases(instanceId);
	}

	/**
	 * Passes paging and sort arguments straight to the service; orderName and orderType are not
	 * checked here.
	 */
	public static List<InstanceDetailsDatabase> getInstanceDetailsDatabasesSencha(int instanceId, int limit,
			int offset, String orderName, String orderType) throws RestException {
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		return client.getInstanceDetailsDatabasesSencha(instanceId, limit, offset, orderName, orderType);
	}

}
