package com.ixleria.sqlinventorymanager.common;

/**
 * This enum contains the values for Instance Type
 * 
 *
 */
public enum InstanceType {

	/**
	 * Name holds the stored key and value holds the display text shown to users.
	 */
	PRIVATE("PRIVATE", "Private"), VIRTUAL("VIRTUAL", "Virtual"), PHYSICAL("PHYSICAL", "Physical"),

	AZURE_VM("AZURE_VM", "Azure VM"), AZURE_SQL_SERVER("AZURE_SQL_SERVER", "Azure SQL Server"),
	AZURE_MANAGED_INSTANCE("AZURE_MANAGED_INSTANCE", "Azure Managed Instance"),

	AMAZON_EC2("AMAZON_EC2", "Amazon EC2"), AMAZON_RDS("AMAZON_RDS", "Amazon RDS"),

	AZURE_GOV_VM("AZURE_GOV_VM", "Azure Gov VM"),

	AZURE_GOV_SQL("AZURE_GOV_SQL", "Azure Gov SQL");

	private String name;
	private String value;

	private InstanceType(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		// Setters change the shared enum constant for the whole JVM.
		this.name = name;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
