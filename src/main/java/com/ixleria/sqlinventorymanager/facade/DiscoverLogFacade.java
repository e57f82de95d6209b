/*
 * Passes page, size and sort arguments as raw strings to a fresh REST client and returns its
 * DiscoverLogs, rethrowing any RestException as InstanceException.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

public class DiscoverLogFacade {

    public static DiscoverLogs getDiscoverLogs(String page, String pageSize, String sortDirection, String sortColumn) throws InstanceException  {

        try {

            return new SQLInventoryManagerRestClient().getDiscoverLogs(page, pageSize, sortDirection, sortColumn);
        }
        catch (RestException x) {
            throw new InstanceException(x);
        }
    }
}
