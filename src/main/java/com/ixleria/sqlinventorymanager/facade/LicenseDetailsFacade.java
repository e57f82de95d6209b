/*
 * Static entry points for reading, setting and updating the license. Each call builds a new
 * SQLInventoryManagerRestClient and returns its result. A RestException caught here is thrown
 * again as is, so callers get the client's exception unchanged.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

public class LicenseDetailsFacade {

	public static LicenseDetails getLicenseDetails() throws RestException {
		try {

			SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
			return restClient.getLicenseDetails();

		} catch (RestException e) {
			throw e;
		}

	}

	/**
	 * Sends the key as a plain string and returns the details the client reports back.
	 */
	public static LicenseDetails setLicense(String key) throws RestException {
		SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
		return restClient.setLicense(key);
	}

	public static LicenseDetails updateLicenseDetails(LicenseDetails licenseDetails) throws RestException {
		try {
			SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
			return restClient.updateLicenseDetails(licenseDetails);
		} catch (RestException e) {
			throw e;
		}
	}
}
