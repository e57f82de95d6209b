/*
 * Returns the install location string from a new SQLInventoryManagerRestClient; RestException
 * passes through to the caller.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

public class ApplicationInfoServiceFacade {

	public static String getInstallLocation() throws RestException {
		return new SQLInventoryManagerRestClient().getInstallLocation();
	}
}
