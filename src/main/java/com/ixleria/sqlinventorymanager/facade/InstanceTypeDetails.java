package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, so extra fields the server adds do not fail deserialization of
 * this type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceTypeDetails {

    /**
     * The JSON key "instance_type_cloud" maps to instanceType, and the accessors follow the field
     * name rather than the key.
     */
    @JsonProperty("instance_type_cloud")
    private String instanceType;

    @JsonProperty("instance_type_id")
    private int instanceTypeId;

    @JsonProperty("instance_type_name")
    private String instanceTypeName;

    @JsonProperty("instance_type_value")
    private String instanceTypeValue;
    
    /**
     * Starts as false, so getIsChecked returns false rather than null until something sets it.
     */
    protected Boolean isChecked = false;

	/**
	 * @return the instanceType
	 */
	public String getInstanceType() {
		return instanceType;
	}

	/**
	 * @param instanceType the instanceType to set
	 */
	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	/**
	 * @return the instanceTypeId
	 */
	public int getInstanceTypeId() {
		return instanceTypeId;
	}

	/**
	 * @param instanceTypeId the instanceTypeId to set
	 */
	public void setInstanceTypeId(int instanceTypeId) {
		this.instanceTypeId = instanceTypeId;
	}

	/**
	 * @return the instanceTypeName
	 */
	public String getInstanceTypeName() {
		return instanceTypeName;
	}

	/**
	 * @param instanceTypeName the instanceTypeName to set
	 */
	public void setInstanceTypeName(String instanceTypeName) {
		this.instanceTypeName = instanceTypeName;
	}

	/**
	 * @return the instanceTypeValue
	 */
	public String getInstanceTypeValue() {
		return instanceTypeValue;
	}

	/**
	 * @param instanceTypeValue the instanceTypeValue to set
	 */
	public void setInstanceTypeValue(String instanceTypeValue) {
		this.instanceTypeValue = instanceTypeValue;
	}

	/**
	 * @return the isChecked
	 */
	public Boolean getIsChecked() {
		return isChecked;
	}

	/**
	 * @param isChecked the isChecked to set
	 */
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "InstanceTypeDetails [instanceType=" + instanceType + ", instanceTypeId=" + instanceTypeId
				+ ", instanceTypeName=" + instanceTypeName + ", instanceTypeValue=" + instanceTypeValue
				+ ", isChecked=" + isChecked + "]";
	}
}
