/*
 * Passes instance and database user-role lookups to SQLInventoryManagerRestClient, building a new
 * client per call and forwarding every argument unchanged; pageIndex and pageSize stay strings.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

public class UserRolesFacade
{
	/*
	 * Returns instance user information based on instance name
	 */
	public static InstanceUserData getInstanceUserRoles(String instanceName, 
			String domainName, String pageIndex, String pageSize) throws RestException
	{
		
			return new SQLInventoryManagerRestClient().getInstanceUserRoles(instanceName, domainName, pageIndex, pageSize);
		
	}

	
	/*
	 * Returns database user information based on database name
	 */
	public static DatabaseUserRoles getDatabaseUserRoles(String databaseName, String instanceName, String domainName, String pageIndex, String pageSize) throws RestException
	{
		
			// Database lookups need the instance and domain names as well as the database name.
			return new SQLInventoryManagerRestClient().getDatabaseUserRoles(databaseName, instanceName, domainName, pageIndex, pageSize);
		
	}
}
