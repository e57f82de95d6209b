/*
 * Static entry points for patch data, each building a new SQLInventoryManagerRestClient per call.
 * They return the available patches, instance views from getPatchesView with an AggregatedFilter
 * (with or without paging), the patch list's last update date, and a forced refresh of that list.
 * The two view methods wrap RestException in InstanceException, while the others let RestException
 * through unchanged. Callers therefore catch different exception types depending on the method.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.model.CheckBuildListResponse;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

public class PatchFacade {

	public static List<SqlServerVersion> getAvailablePatches() throws RestException {
		try {

			 final SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
			 
			 return restClient.getAvailablePatches();

		} catch (RestException e) {
			throw e;
		}
	}

    /**
     * Any RestException is passed to the InstanceException constructor, so callers of the view
     * methods only deal with InstanceException.
     */
    public static List<InstanceViewInstance> getPatchesView(final AggregatedFilter aggregatedFilter) throws InstanceException {
        try {

            final SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();

            return(restClient.getPatchesView(aggregatedFilter));

        } catch (RestException e) {
            throw new InstanceException(e);
        }

    }

    /**
     * limit, start, sort and dir go to the client's overloaded getPatchesView unchanged, with no
     * range or null checks here.
     */
    public static List<InstanceViewInstance> getPatchesViewSencha(int limit, int start,
                                                                         String sort, String dir,
                                                                         AggregatedFilter aggregatedFilter) throws InstanceException {
        try {
            final SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
            return(restClient.getPatchesView(limit, start, sort, dir, aggregatedFilter));
        } catch (RestException e) {
            throw new InstanceException(e);
        }

    }
    
    /**
     * The date comes back as the client's string and is not parsed into a Date here.
     */
    public static String getPatchListLastUpdateDate() throws RestException {
        try {
            final SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
            return(restClient.getPatchListLastUpdateDate());
        } catch (RestException e) {
            throw e;
        }

    }

    /**
     * Returns the client's CheckBuildListResponse for the forced refresh as is.
     */
    public static CheckBuildListResponse forceUpdatePatchesList() throws RestException {
        try {
            final SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
            return(restClient.forceUpdatePatchesList());
        } catch (RestException e) {
            throw e;
        }

    }
}
