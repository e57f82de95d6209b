/*
 * Row model for a host, shown through ZK list models. It holds scalar host, SQL and storage fields
 * plus two child lists: nested ManagedPhysicalHost objects and InstanceViewInstance objects. The
 * two ListModel getters wrap those lists in a new ListModelList on every call, so one object
 * exposes both child levels to ZK components. JSON properties that match no bean property are
 * ignored.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ManagedPhysicalHost {

	private String hostname;

	/**
	 * sqlServerVersion and sql_version have separate accessors and are set independently; neither
	 * is derived from the other.
	 */
	private String sqlServerVersion;
	private String sql_version;
	private String os;
	private String model;
	private String host_cpu_name;
	/**
	 * CPU speed and the vhs storage values are held as text, so no numeric formatting or unit
	 * conversion happens here.
	 */
	private String cpu_speeds_mhz;
	/**
	 * Core counts are boxed Integers and stay null when not provided.
	 */
	private Integer host_physical_cores;
	private Integer host_logical_cores;
	private Integer cores_per_processor;
	private String vhs_capacity;
	private String vhs_free_space;
	private String clustered;
	private String hostType;
	private String instance_type_name;
	private String sql_edition;


	public String getSqlServerVersion() { return sqlServerVersion; }
	public void setSqlServerVersion(String sqlServerVersion) { this.sqlServerVersion = sqlServerVersion; }

	public String getSql_version() {
		return sql_version;
	}
	public void setSql_version(String sql_version) {
		this.sql_version = sql_version;
	}
	public String getSql_edition() {
		return sql_edition;
	}
	public void setSql_edition(String sql_edition) {
		this.sql_edition = sql_edition;
	}
	public String getHostname() {
        return hostname;

    }
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    public String getOs() {
        return os;
    }
    public void setOs(String os) {
        this.os = os;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
	public List<InstanceViewInstance> getInstance() {
		return instance;
	}
	public void setInstance(List<InstanceViewInstance> instance) {
		this.instance = instance;
	}

	public String getHostType() {
		return hostType;
	}
	public void setHostType(String hostType) {
		this.hostType = hostType;
	}
	public List<ManagedPhysicalHost> getHosts() {
		return hosts;
	}

	public String getInstance_type_name() {
		return instance_type_name;
	}
	public void setInstance_type_name(String instance_type_name) {
		this.instance_type_name = instance_type_name;
	}


	/**
	 * Both child lists start empty rather than null, so the ListModel getters have a list to wrap
	 * on a fresh object.
	 */
	private List<InstanceViewInstance> instance  = new ArrayList<>();

	/**
	 * Returns a fresh ListModelList on each call, so a model a caller keeps still refers to the
	 * old list after setHosts replaces it.
	 */
	public ListModel<ManagedPhysicalHost> getHostChildren() {
        return new ListModelList<>(hosts);
    }

    private List<ManagedPhysicalHost> hosts  = new ArrayList<>();

    public ListModel<InstanceViewInstance> getInstanceChildren() {
        return new ListModelList<>(instance);
    }
	public String getHost_cpu_name() {
		return host_cpu_name;
	}
	public void setHost_cpu_name(String host_cpu_name) {
		this.host_cpu_name = host_cpu_name;
	}
	public String getCpu_speeds_mhz() {
		return cpu_speeds_mhz;
	}
	public void setCpu_speeds_mhz(String cpu_speeds_mhz) {
		this.cpu_speeds_mhz = cpu_speeds_mhz;
	}
	public Integer getHost_physical_cores() {
		return host_physical_cores;
	}
	public void setHost_physical_cores(Integer host_physical_cores) {
		this.host_physical_cores = host_physical_cores;
	}
	public String getVhs_capacity() {
		return vhs_capacity;
	}
	public void setVhs_capacity(String vhs_capacity) {
		this.vhs_capacity = vhs_capacity;
	}
	public String getVhs_free_space() {
		return vhs_free_space;
	}
	public void setVhs_free_space(String vhs_free_space) {
		this.vhs_free_space = vhs_free_space;
	}
	public String getClustered() {
		return clustered;
	}
	public void setClustered(String clustered) {
		this.clustered = clustered;
	}

	/**
	 * Replaces the list reference. Passing null leaves hosts null, unlike the empty list it starts
	 * with.
	 */
	public void setHosts(List<ManagedPhysicalHost> hosts) {
		this.hosts = hosts;
	}
	public Integer getHost_logical_cores() {
		return host_logical_cores;
	}
	public void setHost_logical_cores(Integer host_logical_cores) {
		this.host_logical_cores = host_logical_cores;
	}
	public Integer getCores_per_processor() {
		return cores_per_processor;
	}
	public void setCores_per_processor(Integer cores_per_processor) {
		this.cores_per_processor = cores_per_processor;
	}


}
