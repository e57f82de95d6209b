/*
 * Static entry points that each build a fresh SQLInventoryManagerRestClient, forward their
 * arguments to it and return its result, so no client or state is shared between calls. The ranked
 * lookups differ only in the limit they pass: 5 for the Top5 methods, 100 for
 * getTopDatabasesBySize and Integer.MAX_VALUE for the dialog variants. No-argument overloads pass
 * a null instance id. Every method except setDatabaseDecomissioned lets RestException propagate;
 * that one wraps it in InstanceException.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseFacade {

    /**
    * Get the top 5 databases by growth from the REST API.
    *
    * @return the list of top 5 databases by growth.
    */
    public static List<Database> getTop5DatabasesByGrowth() throws RestException
    {
        // Delegates with a null instance id, which reaches the client unchanged; how null is
        // treated is decided by the client.
        return getTop5DatabasesByGrowth(null);
    }

    public static List<Database> getTop5DatabasesByGrowth(Integer instanceId) throws RestException
    {
        return new SQLInventoryManagerRestClient().getTopDatabasesByGrowth(
                instanceId, 5);
    }

    /**
    * Get the top 5 databases by size from the REST API.
    *
    * @return the list of top 5 databases by size
    */
    public static List<Database> getTop5DatabasesBySize() throws RestException
    {
        return getTop5DatabasesBySize(null);
    }

    public static List<Database> getTop5DatabasesBySize(Integer instanceId) throws RestException
    {
        return new SQLInventoryManagerRestClient().getTopDatabasesBySize(
                instanceId, 5);
    }

    /**
    * Get the top 5 databases by activity from the REST API.
    *
    * @return the list of top 5 databases by activity
    */
    public static List<Database> getTop5DatabasesByActivity() throws RestException
    {
        return getTop5DatabasesByActivity(null);
    }

    public static List<Database> getTop5DatabasesByActivity(Integer instanceId) throws RestException
    {
        return new SQLInventoryManagerRestClient().getTopDatabasesByActivity(
                instanceId, 5);
    }

    /**
     * Unlike the Top5 methods, this overload chains to the one-argument version below, which
     * passes a limit of 100 rather than 5.
     */
    public static List<Database> getTopDatabasesBySize() throws RestException
    {
        return getTopDatabasesBySize(null);
    }

    public static List<Database> getAllDatabases() throws RestException
    {
        return new SQLInventoryManagerRestClient().getAllDatabases();
    }

    public static DatabasePaging getDatabasesWithPaging(PagingRequest paging) throws RestException
    {
        return new SQLInventoryManagerRestClient().getDatabasesWithPaging(paging);
    }

    public static DatabasePaging GetAllDatabaseValuesWithPagination(AvailableDBPagingRequest paging) throws RestException
    {
        return new SQLInventoryManagerRestClient().GetAllDatabaseValuesWithPagination(paging);
    }

    public static List<DatabaseInstance> getExcludedDatabases(int metricId) throws RestException
    {
        return new SQLInventoryManagerRestClient().getExcludedDatabases(metricId);
    }

    public static List<AvailableDatabaseFilters> getAvailableDBFilters() throws RestException
    {
        return new SQLInventoryManagerRestClient().getAvailableDBFilters();
    }

    public static List<Database> getTopDatabasesBySize(Integer instanceId) throws RestException
    {
        return new SQLInventoryManagerRestClient().getTopDatabasesBySize(
                instanceId, 100);
    }


    public static List<Database> getDatabasesForTag(String tag) throws RestException
    {
        return new SQLInventoryManagerRestClient().getDatabasesForTag(tag);
    }

    /**
     * Builds one map per id, all carrying the same flag, and sends the whole list in a single
     * client call; for example ids [3, 7] with true give [{Id:3, IsDecommissioned:true}, {Id:7,
     * IsDecommissioned:true}]. An empty list still sends an empty payload. A null list throws
     * NullPointerException in the loop before any request, and it is not wrapped. A RestException
     * is rethrown as InstanceException.
     */
    public static void setDatabaseDecomissioned(List<Integer> databaseIds, boolean isDecomission) throws InstanceException {

        try
        {
            List<Map<String,Object>> databaseForDecomission = new ArrayList<>();

            for (Integer databaseId:databaseIds)
            {
                Map<String,Object> decomissionDatabase = new HashMap<>();
                // The key strings go into the request as written, so renaming them changes the
                // payload the client sends.
                decomissionDatabase.put("Id", databaseId);
                decomissionDatabase.put("IsDecommissioned", isDecomission);
                databaseForDecomission.add(decomissionDatabase);
            }

            new SQLInventoryManagerRestClient().setDatabaseDecomissioned(databaseForDecomission);

        }
        catch (RestException e)
        {
            throw new InstanceException(e);
        }
    }

    public static List<Database> getDatabasesBySizeForDialog() throws RestException
    {
        return getDatabasesBySizeWithInstanceIdForDialog(null);
    }

    public static List<Database> getDatabasesBySizeWithInstanceIdForDialog(Integer instanceId) throws RestException
    {
        // Integer.MAX_VALUE as the limit puts no practical cap on the result from this side,
        // unlike the Top5 and size-100 lookups.
        return new SQLInventoryManagerRestClient().getTopDatabasesBySize(
                instanceId, Integer.MAX_VALUE);
    }


    public static List<Database> getDatabasesByActivityForDialog() throws RestException
    {
        return getDatabasesByActivityWithInstanceIdForDialog(null);
    }

    public static List<Database> getDatabasesByActivityWithInstanceIdForDialog(Integer instanceId) throws RestException
    {
        return new SQLInventoryManagerRestClient().getTopDatabasesByActivity(
                instanceId,Integer.MAX_VALUE);
    }



}
