/*
 * Static pass-throughs that let callers fetch or save computer, virtual-server and instance-host
 * data without handling the REST client themselves. Each method builds a fresh
 * SQLInventoryManagerRestClient, forwards its arguments and returns what the client returns. No
 * client or other state is shared between calls, and a RestException from the client reaches the
 * caller unchanged.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ComputerDetailsFacade {

	public static ComputerDetails getComputerDetails(int computerId) throws RestException {
		SQLInventoryManagerRestClient computerDetailsRest = new SQLInventoryManagerRestClient();
		return computerDetailsRest.getComputerDetails(computerId);
	}

	/**
	 * Credentials go to the client as plain strings. An UnsupportedEncodingException thrown by the
	 * client is passed up unwrapped, alongside RestException.
	 */
	public static void saveVirtualServerDetails(String address, String serverName, String userName, String password,String serverType, String serverID) throws RestException, UnsupportedEncodingException {
		SQLInventoryManagerRestClient computerDetailsRest = new SQLInventoryManagerRestClient();
		computerDetailsRest.saveVirtualServerDetails(address, serverName, userName, password,serverType,serverID);
	}

	public static List<Computer> getVirtualComputerDetails(String address, String serverName, String userName, String password)
			throws RestException {
		SQLInventoryManagerRestClient computerDetailsRest = new SQLInventoryManagerRestClient();
		return computerDetailsRest.getVirtualComputerDetails();
	}

	/**
	 * Host and server are identified by string ids here. deleteInstanceHost below takes only the
	 * server id.
	 */
	public static void saveInstanceHost(String hostId,String serverId) throws RestException{
		SQLInventoryManagerRestClient instanceRest = new SQLInventoryManagerRestClient();
		instanceRest.saveInstanceHost(hostId,serverId);
	}

	public static void deleteInstanceHost(String serverId) throws RestException{
		SQLInventoryManagerRestClient instanceRest = new SQLInventoryManagerRestClient();
		instanceRest.deleteInstanceHost(serverId);
	}
}
