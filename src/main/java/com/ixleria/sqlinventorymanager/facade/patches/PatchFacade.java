/*
 * Fetches patch data for SQL Server instances through the REST client: the list of available patch
 * versions, a filtered per-instance patch view, the date the patch list was last updated, and a
 * forced refresh of that list. Every method builds its own SQLInventoryManagerRestClient for a
 * single call and keeps no state, so the methods can be called in any order. REST failures reach
 * the caller as RestException, except in the patch view, which wraps them in InstanceException.
 */
package com.ixleria.sqlinventorymanager.facade.patches;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;
import com.ixleria.sqlinventorymanager.model.CheckBuildListResponse;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class PatchFacade {

    public static List<SqlServerVersion> getAvailablePatches() throws RestException {
        List<SqlServerVersion> sqlServerVersions = null;
        try {
            // A new client is created on each call and not kept afterwards.
            SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
            sqlServerVersions = sqlInventoryManagerRestClient.getAvailablePatches();
        }
        catch(RestException ex) {
            // Rethrows the same exception object, so callers see the client's RestException
            // unchanged.
            throw ex;
        }
        return sqlServerVersions;
    }

    public static List<InstanceViewInstance> getPatchesView(AggregatedFilter filter) throws InstanceException {
        List<InstanceViewInstance> instanceViewInstances = null;
        try{
            SQLInventoryManagerRestClient sqlInventoryManagerRestClient=new SQLInventoryManagerRestClient();
            instanceViewInstances = sqlInventoryManagerRestClient.getPatchesView(filter);

        }catch (RestException e) {
            // Converts the checked RestException into InstanceException, the only exception this
            // method declares.
            throw new InstanceException(e);
        }
        return instanceViewInstances;
    }

    public static String getPatchListLastUpdateDate() throws RestException {
        String status = null;
        try {
            SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
            status = sqlInventoryManagerRestClient.getPatchListLastUpdateDate();
        }
        catch(RestException ex) {
            throw ex;
        }
        return status;
    }

    public static CheckBuildListResponse forceUpdatePatchesList() throws RestException {
        CheckBuildListResponse status = null;
        try{
            SQLInventoryManagerRestClient sqlInventoryManagerRestClient=new SQLInventoryManagerRestClient();
            // The client's response is returned as it is, and callers read the outcome of the
            // refresh from it.
            status = sqlInventoryManagerRestClient.forceUpdatePatchesList();

        }catch (RestException e) {
            throw e;
        }
        return status;
    }


}
