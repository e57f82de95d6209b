package com.ixleria.sqlinventorymanager.facade;

/**
 * Kinds of filters. The constant name is the JSON form (also the key of saved favourite filter
 * maps); the declaration order is the order of the "filtered by" rows in the explorer.
 */
public enum FilterTypes {
	/**
	 * Renaming a constant changes its JSON form and its key in saved favourite filter maps;
	 * inserting one shifts the explorer rows below it.
	 */
	INSTANCES("Labels.instances"),
	EDITIONS("Labels.editions"),
	TAGS("Labels.sqlinventorymanager.sql-inventory-manager-instance-tag"),
	DATABASE_TAGS("Labels.sqlinventorymanager.database.tag"),
	LOCATIONS("Labels.locations"),
	OWNERS("Labels.owners"),
	VERSIONS("Labels.sqlinventorymanager.minor-versions"),
	MAJOR_VERSIONS("Labels.sqlinventorymanager.major-versions"),
	DATABASE("Labels.database"),
	LISTENER("Labels.sqlinventorymanager.listener"),
	DB_INVENTORY_FIELD("Labels.sqlinventorymanager.database-inventory-fields"),
	INST_INVENTORY_FIELD("Labels.sqlinventorymanager.instance-inventory-fields"),
	BI_SERVICES("Labels.sql-im.bi-services"),
	PROCESSOR_TYPE("Labels.sqlinventorymanager.processor-type");

	private final String i18nKey;

	FilterTypes(String i18nKey) {
		this.i18nKey = i18nKey;
	}

	public String getI18nKey() {
		return i18nKey;
	}
}
