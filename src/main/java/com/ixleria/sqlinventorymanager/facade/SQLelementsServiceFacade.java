/*
 * Static entry points that each build a new SQLInventoryManagerRestClient for a single call, so no
 * client state is shared between calls. Three of them turn a RestException into an
 * SQLelementsException, while getVersion passes the RestException straight through.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.ServiceStatusResponse;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

public class SQLelementsServiceFacade {

    public static void refreshServiceBaseUrl() throws SQLelementsException {
        try {
            SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
            client.refreshServiceBaseUrl();
        } catch (RestException x) {
            // Wraps the REST failure so callers only need to handle SQLelementsException.
            throw new SQLelementsException(x);
        }
    }

    public static ServiceStatusResponse getServiceStatus() throws SQLelementsException {
        try {
            SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
            return client.getServiceStatus();
        } catch (RestException x) {
            throw new SQLelementsException(x);
        }
    }

    /**
     * Unlike its siblings, this lets RestException propagate unwrapped.
     */
    public static String getVersion() throws RestException {
        SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
        return client.getVersion();
    }

    public static String getServiceUrl() throws SQLelementsException {
        try {
            SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
            return client.getServiceBaseUrl();
        } catch (RestException x) {
            throw new SQLelementsException(x);
        }
    }


}
