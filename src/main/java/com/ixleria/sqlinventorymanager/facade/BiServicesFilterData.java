/*
 * Holder for the filter choices returned by BiServicesFacade.getServiceFilters: service type
 * codes, major versions as strings, minor versions as MinorVersionFilter objects, and SQL Server
 * editions, each read from its PascalCase JSON key. Unknown keys are skipped, and any list or
 * array missing from the JSON stays null rather than empty.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BiServicesFilterData {
	
	@JsonProperty("BiServiceTypes")
	private int[] filterBiServiceTypes;
	@JsonProperty("MajorVersions")
	private List<String> filterMajorVersions;
	/**
	 * Minor versions arrive as objects, unlike the plain-string major versions.
	 */
	@JsonProperty("MinorVersions")
	private List<MinorVersionFilter> filterMinorVersions;
	/**
	 * The JSON key is singular "SqlServerEdition" though the field holds a list.
	 */
	@JsonProperty("SqlServerEdition")
	private List<String> filterSqlEditions;
	
	
	public int[] getFilterBiServiceTypes() {
		return filterBiServiceTypes;
	}
	public void setFilterBiServiceTypes(int[] filterBiServiceTypes) {
		this.filterBiServiceTypes = filterBiServiceTypes;
	}
	public List<String> getFilterMajorVersions() {
		return filterMajorVersions;
	}
	public void setFilterMajorVersions(List<String> filterMajorVersions) {
		this.filterMajorVersions = filterMajorVersions;
	}
	public List<MinorVersionFilter> getFilterMinorVersions() {
		return filterMinorVersions;
	}
	public void setFilterMinorVersions(List<MinorVersionFilter> filterMinorVersions) {
		this.filterMinorVersions = filterMinorVersions;
	}
	public List<String> getFilterSqlEditions() {
		return filterSqlEditions;
	}
	public void setFilterSqlEditions(List<String> filterSqlEditions) {
		this.filterSqlEditions = filterSqlEditions;
	}
}
