package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A database schema and its owner. TotalSize is the total row count, carried by every row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseSchemas {

	@JsonProperty("SchemaName")
	private String schemaName;

	@JsonProperty("Owner")
	private String owner;

	/**
	 * Repeated on every row; any row of a page gives the total for paging, 0 if absent.
	 */
	@JsonProperty("TotalSize")
	private int totalSize;

	public String getSchemaName() {
		return schemaName;
	}

	public String getOwner() {
		return owner;
	}

	public int getTotalSize() {
		return totalSize;
	}
}
