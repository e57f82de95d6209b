/*
 * Holds an instance id and a server id as strings. The fields are package-private, so classes in
 * this package can reach them without the accessors.
 */
package com.ixleria.sqlinventorymanager.facade;

public class LinkInstancesStep {
	String instanceID;
	String serverId;

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

}
