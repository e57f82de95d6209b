/*
 * Plain bean describing an instance and the server it may be linked to. With no @JsonProperty
 * annotations, Jackson maps it by its getter and setter names, and unknown JSON properties are
 * ignored.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkInstance {

	/**
	 * Identifiers, linked and userAdded are all strings, so comparisons must use string equality.
	 * The setters do no conversion or validation.
	 */
	private String instanceID;
	private String serverID;
	private String linked;
	private String instanceName;
	private String virtualization;
	private String virtualMac;
	private String userAdded;
	private String type;
	private String computerName;

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getLinked() {
		return linked;
	}

	public void setLinked(String linked) {
		this.linked = linked;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getVirtualization() {
		return virtualization;
	}

	public void setVirtualization(String virtualization) {
		this.virtualization = virtualization;
	}

	public String getVirtualMac() {
		return virtualMac;
	}

	public void setVirtualMac(String virtualMac) {
		this.virtualMac = virtualMac;
	}

	public String getUserAdded() {
		return userAdded;
	}

	public void setUserAdded(String userAdded) {
		this.userAdded = userAdded;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComputerName() {
		return computerName;
	}

	public void setComputerName(String computerName) {
		this.computerName = computerName;
	}

}
