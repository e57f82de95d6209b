/*
 * Per-instance license record read from JSON. It combines server, SQL version and CPU details with
 * the license figures. Jackson fills the annotated fields. The core counts, core factor, core
 * licenses, comment and SA flag have setters, so they can be edited before the object goes back
 * through LicenseInfoDetailsFacade. The remaining values are read-only once loaded. It also
 * carries a SelectedState that has no JSON name.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.SelectedState;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseInfoDetails {
	@JsonProperty("InstanceId")
	private int instanceId;
	@JsonProperty("SQLServerName")
	private String sqlServerName;
	@JsonProperty("SQLVersion")
	private String sqlVersion;
	@JsonProperty("IsVirtual")
	private boolean isVirtual;
	@JsonProperty("CpuName")
	private String cpuName;
	@JsonProperty("ProcessorsNumber")
	private int processorsNumber;
	/**
	 * The JSON name LogicalProcessorsCount lands in logicalCores and PhysicalSocketsCount in
	 * physicalCores, so field names differ from the wire names.
	 */
	@JsonProperty("LogicalProcessorsCount")
	private int logicalCores;
	@JsonProperty("PhysicalSocketsCount")
	private int physicalCores;
	@JsonProperty("TotalCores")
	private int totalCores;
	/**
	 * Boxed, so an absent or null CoreFactor stays null rather than 0.0, and callers of
	 * getCoreFactor must handle null.
	 */
	@JsonProperty("CoreFactor")
	private Double coreFactor;
	@JsonProperty("TotalCoreLicenses")
	private double totalCoreLicenses;
	@JsonProperty("Comment")
	private String comment;
	/**
	 * Also boxed, which gives three states: true, false, or null when the property is missing.
	 */
	@JsonProperty("IsFullyLicensedWithSA")
	private Boolean fullyLicensedSA;
	private SelectedState selectedState = SelectedState.NOT_SELECTED;

	public SelectedState getSelectedState() {
		return selectedState;
	}

	public void setSelectedState(SelectedState selectedState) {
		this.selectedState = selectedState;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public String getSqlServerName() {
		return sqlServerName;
	}

	public String getSqlVersion() {
		return sqlVersion;
	}

	public boolean isVirtual() {
		return isVirtual;
	}

	public String getCpuName() {
		return cpuName;
	}

	public int getProcessorsNumber() {
		return processorsNumber;
	}

	public int getLogicalCores() {
		return logicalCores;
	}

	public int getPhysicalCores() {
		return physicalCores;
	}

	public void setPhysicalCores(int physicalCores) {
		this.physicalCores = physicalCores;
	}

	public int getTotalCores() {
		return totalCores;
	}

	public void setTotalCores(int totalCores) {
		this.totalCores = totalCores;
	}

	public Double getCoreFactor() {
		return coreFactor;
	}

	public void setCoreFactor(Double coreFactor) {
		this.coreFactor = coreFactor;
	}

	public double getTotalCoreLicenses() {
		return totalCoreLicenses;
	}

	public void setTotalCoreLicenses(double totalCoreLicenses) {
		this.totalCoreLicenses = totalCoreLicenses;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Boolean getFullyLicensedSA() {
        return fullyLicensedSA;
    }

    public void setFullyLicensedSA(Boolean fullyLicensedSA) {
        this.fullyLicensedSA = fullyLicensedSA;
    }
}
