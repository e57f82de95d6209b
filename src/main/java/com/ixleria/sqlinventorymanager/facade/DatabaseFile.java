/*
 * Read-only Jackson mapping of one data or log file with its size, size cap and growth settings.
 * Unknown JSON properties are skipped, and primitive fields missing from the JSON read as 0 or
 * false.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One data or log file of a database. A max size below 1 MB means unlimited.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseFile {

	@JsonProperty("Name")
	private String name;

	@JsonProperty("PhysicalName")
	private String physicalName;

	@JsonProperty("SizeMB")
	private float sizeMB;

	@JsonProperty("MaxSizeMB")
	private int maxSizeMB;

	@JsonProperty("IsAutoGrow")
	private boolean isAutoGrow;

	@JsonProperty("IsPercentGrowth")
	private boolean isPercentGrowth;

	/**
	 * Both growth values are kept exactly as sent. The isPercentGrowth flag beside them is the
	 * field that says which one describes the file.
	 */
	@JsonProperty("GrowthMB")
	private float growthMB;

	@JsonProperty("GrowthPercent")
	private int growthPercent;

	public String getName() {
		return name;
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public float getSizeMB() {
		return sizeMB;
	}

	public int getMaxSizeMB() {
		return maxSizeMB;
	}

	/**
	 * Because it is named getIsAutoGrow and not isAutoGrow, bean readers see a property called
	 * isAutoGrow.
	 */
	public boolean getIsAutoGrow() {
		return isAutoGrow;
	}

	public boolean getIsPercentGrowth() {
		return isPercentGrowth;
	}

	public float getGrowthMB() {
		return growthMB;
	}

	public int getGrowthPercent() {
		return growthPercent;
	}
}
