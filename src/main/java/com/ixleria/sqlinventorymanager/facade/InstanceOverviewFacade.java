package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

/**
 * 
 * Facade class to get InstanceOverview objects from the REST client
 *
 */
public class InstanceOverviewFacade {
	/**
	 * Get an instance overview for an instance
	 * 
	 * @param instanceId
	 * @return instance overview
	 */
	public static InstanceOverview getInstanceOverview(int instanceId) throws RestException {
		// A new client is created per call, matching the other facades.
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		return client.getInstanceOverview(instanceId);
	}
}
