/*
 * Static gateway that loads and saves ProductConfiguration over REST. Each call creates its own
 * SQLInventoryManagerRestClient, and any RestException is rethrown wrapped in InstanceException,
 * so callers deal with one exception type.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

public class ProductConfigurationFacade {


	public static ProductConfiguration getProductConfiguration()
			throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getProductConfiguration();
		} catch (RestException x) {
			throw new InstanceException(x);
		}
	}

	public static void setProductConfiguration(
			ProductConfiguration productConfiguration) throws InstanceException {
		try {
			 new SQLInventoryManagerRestClient().setProductConfiguration(productConfiguration);
		} catch (RestException x) {
			throw new InstanceException(x);
		}
	}

}
