/*
 * Jackson-bound tag that extends SQLelementsTag with a weight, a database weight, a global flag, a
 * total size and a display string. Unknown JSON properties are ignored, and the annotated
 * accessors map the PascalCase keys TotalSize, Weight, DatabaseWeight and IsGlobal. displayWeight
 * has no annotation, so it is bound under the name Jackson derives from its accessors.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SQLelementsWeightedTag extends SQLelementsTag implements Comparable<SQLelementsWeightedTag > {

	private int weight;

	private int databaseWeight;

	private boolean isGlobal;

	private int totalSize;

	private String displayWeight;

	/**
	 * No-argument constructor used when Jackson builds the object and then fills it through the
	 * setters.
	 */
	public SQLelementsWeightedTag() {

	}

	@JsonProperty("TotalSize")
	public int getTotalSize() {
		return totalSize;
	}

	@JsonProperty("TotalSize")
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	@JsonProperty("Weight")
	public int getWeight() {
		return weight;
	}
	
	@JsonProperty("Weight")
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	@JsonProperty("DatabaseWeight")
	public int getDatabaseWeight() {
		return databaseWeight;
	}
	
	@JsonProperty("DatabaseWeight")
	public void setDatabaseWeight(int databaseWeight) {
		this.databaseWeight = databaseWeight;
	}

	@JsonProperty("IsGlobal")
	public boolean isGlobal() {
		return isGlobal;
	}

	@JsonProperty("IsGlobal")
	public void setGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}
	
	/**
	 * Leaves the weights and totalSize at 0.
	 */
	public SQLelementsWeightedTag(String name, boolean isGlobal) {
		super(name);
		this.isGlobal = isGlobal;
	}
	
	/**
	 * Leaves isGlobal false and totalSize at 0.
	 */
	public SQLelementsWeightedTag(String name, int weight, int databaseWeight) {
		super(name);
		this.weight = weight;
		this.databaseWeight = databaseWeight;
	}

    public String getDisplayWeight() {
        return displayWeight;
    }

    public void setDisplayWeight(String displayWeight) {
        this.displayWeight = displayWeight;
    }

    @Override
	public int compareTo(SQLelementsWeightedTag o) {
		return 0;
	}

	
}
