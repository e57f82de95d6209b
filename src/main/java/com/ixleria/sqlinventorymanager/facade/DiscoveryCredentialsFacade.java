package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.CredentialsRequest;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

/**
 * Facade for the discovery credentials management functionality.
 */
public class DiscoveryCredentialsFacade {
    /**
     * Gets list of discovery credentials.
     *
     * @return list of discovery credentials
     */
    public static List<DiscoveryCredential> getDiscoveryCredentials(CredentialsRequest credentialsRequest) throws RestException {
        // No caching here: each call builds a new REST client and queries the service with the
        // given request.
        return new SQLInventoryManagerRestClient().getDiscoveryCredentials(credentialsRequest);
    }

    /**
     * Adds/updates discovery credentials.
     *
     * @param discoveryCredentials list of discovery credentials
     */
    public static void updateDiscoveryCredentials(List<DiscoveryCredential> discoveryCredentials) throws RestException {
    	// One call both adds and updates, so the whole list is sent to the REST client in a single
    	// request.
    	new SQLInventoryManagerRestClient().updateDiscoveryCredentials(discoveryCredentials);
    }

    /**
     * Deletes discovery credentials.
     *
     * @param ids list of discovery credential IDs
     */
    public static void removeDiscoveryCredentials(List<Integer> ids) throws RestException {
        new SQLInventoryManagerRestClient().removeDiscoveryCredentials(ids);
    }
}
