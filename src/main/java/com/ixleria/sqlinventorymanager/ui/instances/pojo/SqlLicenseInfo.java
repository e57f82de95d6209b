/*
 * Carries one instance's licensing details for the UI: version and edition, host name and CPU,
 * core counts, core factor, possible core licences and flags for virtual hosting and full
 * licensing. Every value arrives through a setter; no licence figure is computed here. The
 * last-change time is a Date that Jackson formats as text. getInstanceDetailsUrl turns the id into
 * a link, which Jackson also emits as an instanceDetailsUrl property.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.Date;

public class SqlLicenseInfo {
	/**
	 * The value 0, the default until setId runs, makes getInstanceDetailsUrl return an empty
	 * string.
	 */
	private int id;
	private String name;
	private String sql_version;
	private String sql_edition;
	private String hostname;
	private String host_cpu_name;
	private int host_physical_cores;
	private int host_logical_cores;
	private int cores_per_processor;
	/**
	 * Both floats are stored as given; the caller computes them, and they can hold fractional
	 * values.
	 */
	private float core_factor;
	private float possible_core_licenses;
	/**
	 * Jackson derives the names of both boolean properties from their is-prefixed getters.
	 * isHost_is_virtual yields host_is_virtual, and isIs_fully_licensed_with_sa yields
	 * is_fully_licensed_with_sa, so the keys match the field names.
	 */
	private boolean host_is_virtual;
	private boolean is_fully_licensed_with_sa;
	private Date last_changed;
	private String instance_type_name;

	/**
	 * For id 0 this returns "". For id 7, "instanceDetails?id=7" is passed to WebUtil, which
	 * builds it relative to the current product. The method takes no parameters, so it is also
	 * serialized as a property.
	 */
	public String getInstanceDetailsUrl()
    {
        if (id != 0)
        {
            String path = "instanceDetails?id=" + id;

            return WebUtil.buildPathRelativeToCurrentProduct(path);
        }
        else
        {
            return "";
        }
    }


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public int getCores_per_processor() {
		return cores_per_processor;
	}

	public void setCores_per_processor(int cores_per_processor) {
		this.cores_per_processor = cores_per_processor;
	}

	public float getCore_factor() {
		return core_factor;
	}

	public void setCore_factor(float core_factor) {
		this.core_factor = core_factor;
	}

	public float getPossible_core_licenses() {
		return possible_core_licenses;
	}

	public void setPossible_core_licenses(float possible_core_licenses) {
		this.possible_core_licenses = possible_core_licenses;
	}

	public boolean isIs_fully_licensed_with_sa() {
		return is_fully_licensed_with_sa;
	}

	public void setIs_fully_licensed_with_sa(boolean is_fully_licensed_with_sa) {
		this.is_fully_licensed_with_sa = is_fully_licensed_with_sa;
	}

	public String getInstance_type_name() {
		return instance_type_name;
	}

	public void setInstance_type_name(String instance_type_name) {
		this.instance_type_name = instance_type_name;
	}

	public int getHost_physical_cores() {
		return host_physical_cores;
	}

	public void setHost_physical_cores(int host_physical_cores) {
		this.host_physical_cores = host_physical_cores;
	}

	public int getHost_logical_cores() {
		return host_logical_cores;
	}

	public void setHost_logical_cores(int host_logical_cores) {
		this.host_logical_cores = host_logical_cores;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getHost_cpu_name() {
		return host_cpu_name;
	}

	public void setHost_cpu_name(String host_cpu_name) {
		this.host_cpu_name = host_cpu_name;
	}

	public boolean isHost_is_virtual() {
		return host_is_virtual;
	}

	public void setHost_is_virtual(boolean host_is_virtual) {
		this.host_is_virtual = host_is_virtual;
	}

	/**
	 * Uses the same text pattern as DiscoveredInstance's first-discovery time. No zone is given,
	 * so the mapper's default zone decides the printed hour.
	 */
	@JsonFormat(pattern = "MMM d, yyyy hh:mm a")
	public Date getLast_changed() {
		return last_changed;
	}

	public void setLast_changed(Date last_changed) {
		this.last_changed = last_changed;
	}
}
