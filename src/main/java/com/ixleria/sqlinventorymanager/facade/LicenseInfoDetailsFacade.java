/*
 * Static wrappers around SQLInventoryManagerRestClient for license info. They fetch one record by
 * instance id, update one record, or update a list in a single call. Each method creates a fresh
 * client and rethrows RestException unchanged.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

public class LicenseInfoDetailsFacade {

	public static LicenseInfoDetails getLicenseInfoDetails(int instanceId) throws RestException {
		try {

			SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
			return restClient.getLicenseInfoDetails(instanceId);

		} catch (RestException e) {
			throw e;
		}

	}

	public static LicenseInfoDetails updateLicenseInfoDetails(LicenseInfoDetails licenseInfoDetails)
			throws RestException {
		try {
			SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
			return restClient.updateLicenseInfoDetails(licenseInfoDetails);
		} catch (RestException e) {
			throw e;
		}
	}

	/**
	 * Delegates to the client's plural updateLicensesInfoDetails and returns the list the client
	 * produces, not the list passed in.
	 */
	public static List<LicenseInfoDetails> batchUpdateLicenseInfoDetails(List<LicenseInfoDetails> licensesInfoDetails)
			throws RestException {
		try {
			SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
			return restClient.updateLicensesInfoDetails(licensesInfoDetails);
		} catch (RestException e) {
			throw e;
		}
	}
}
