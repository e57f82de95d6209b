/*
 * Request body for applying one instance template to many instances at once. It carries a list of
 * names, a template SQLelementsInstance, and enable and imported flags. The list-of-ids
 * constructor turns numeric ids into the string names that the InstanceNames key carries.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SQLelementsBulkInstance {
	
	public List<String> getSqlServerNames() {
		return sqlServerNames;
	}

	public void setSqlServerNames(List<String> sqlServerNames) {
		this.sqlServerNames = sqlServerNames;
	}

	/**
	 * With NON_EMPTY, a null or empty list leaves InstanceNames out of the JSON entirely.
	 */
	@JsonProperty("InstanceNames")
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private List<String> sqlServerNames;
	
	/**
	 * Starts as a new template rather than null, so an InstanceTemplate object is written even
	 * when no caller has set one.
	 */
	@JsonProperty("InstanceTemplate")
	private SQLelementsInstance sqlElementsInstance=new SQLelementsInstance();
	@JsonProperty("Enable")
	private boolean enable;
	@JsonProperty("IsImported")
	private boolean imported;
	
	
	public SQLelementsInstance getSqlElementsInstance() {
		return sqlElementsInstance;
	}

	public void setSqlElementsInstance(SQLelementsInstance sqlElementsInstance) {
		this.sqlElementsInstance = sqlElementsInstance;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isImported() {
		return imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}
	
	public SQLelementsBulkInstance() {
	}

	/**
	 * Converts each id with toString, so [5, 12] becomes ["5", "12"]. The list and its elements
	 * must be non-null, and the other fields keep their defaults.
	 */
	public SQLelementsBulkInstance(List<Integer> instanceIds)
	{
		List<String> stringInstanceIds = new ArrayList<String>();
		for (Integer id: instanceIds)
			stringInstanceIds.add(id.toString());
		
		setSqlServerNames(stringInstanceIds);
	}
	
	@Override
	public String toString() {
		return "SQLelementsBulkInstance [sqlServerNames=" + sqlServerNames
				+ ", sqlElementsInstance=" + sqlElementsInstance + ", enable="
				+ enable + ", imported=" + imported + "]";
	}	
}
