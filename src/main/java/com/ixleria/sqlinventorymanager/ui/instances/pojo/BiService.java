/*
 * Holds one BI service's details for the UI. The main constructor fills only part of it from an
 * InstanceViewInstance; otherwise the object starts empty and its setters fill it. The
 * @JsonProperty annotations set the JSON keys for the capitalised fields, while id goes through
 * its plain getter and setter.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.common.BiServiceStatus;
import com.ixleria.sqlinventorymanager.common.BiServiceType;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;

public class BiService {
	/**
	 * Stays 0 with the no-argument constructor; the instance constructor sets Integer.MIN_VALUE
	 * instead when the source instance has no id.
	 */
	private int id;
	@JsonProperty("ServiceName")
	private String ServiceName;
	@JsonProperty("MachineName")
	private String MachineName;
	@JsonProperty("ServerVersion")
	private String ServerVersion;
	@JsonProperty("Edition")
	private String Edition;
	@JsonProperty("FirstDiscoveredUtc")
	private String FirstDiscoveredUtc;
	@JsonProperty("ServiceType")
	private BiServiceType ServiceType;
	@JsonProperty("Status")
	private BiServiceStatus Status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Copies only the id and the service name. Machine name, version, edition, discovery time,
	 * type and status stay null until their setters run.
	 */
	public BiService(final InstanceViewInstance instance) throws InstanceException {
		if (instance == null) {
			// A null source is rejected before any field is touched, so a BiService is never
			// half-built from nothing.
			throw new InstanceException("Labels.sqlelements-service-returned-invalid-instance");
		}

		if(instance.getId() != null)
		{
			this.id = instance.getBiServiceId();;
		}
		else
		{
			// Integer.MIN_VALUE marks a source without an id and keeps it apart from the 0 left by
			// the no-argument constructor.
			this.id = Integer.MIN_VALUE;
		}
		this.ServiceName = instance.getBiServiceName();

	}

	/**
	 * Leaves every field at its default so reflective code such as Jackson can create the object
	 * and then populate it through setters.
	 */
	public BiService()
	{
		super();
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public String getMachineName() {
		return MachineName;
	}

	public void setMachineName(String machineName) {
		MachineName = machineName;
	}

	public String getServerVersion() {
		return ServerVersion;
	}

	public void setServerVersion(String serverVersion) {
		ServerVersion = serverVersion;
	}

	public String getEdition() {
		return Edition;
	}

	public void setEdition(String edition) {
		Edition = edition;
	}

	public String getFirstDiscoveredUtc() {
		return FirstDiscoveredUtc;
	}

	public void setFirstDiscoveredUtc(String firstDiscoveredUtc) {
		FirstDiscoveredUtc = firstDiscoveredUtc;
	}

	public BiServiceType getServiceType() {
		return ServiceType;
	}

	public void setServiceType(BiServiceType serviceType) {
		ServiceType = serviceType;
	}

	public void setStatus(BiServiceStatus status) {
		Status = status;
	}

}
