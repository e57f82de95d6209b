/*
 * Carries one instance's ID and server name with an error code, error message and RestFault,
 * mapped by Jackson to the PascalCase keys given on each field.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.common.rest.RestFault;

public class SQLInstanceConnectionStatus {

	/**
	 * Primitive, so it is always written, as 0 when never set.
	 */
	@JsonProperty("ID")
	private int id;
	
	/**
	 * Dropped from the JSON when null or an empty string.
	 */
	@JsonProperty("SQLServerName")
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private String sqlServerName;


	/**
	 * Also always written, as 0 when unset.
	 */
	@JsonProperty("ErrorCode")
	private int errorCode;

	@JsonProperty("ErrorMsg")
	private String errorMsg;

	@JsonProperty("Error")
	private RestFault fault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSqlServerName() {
		return sqlServerName;
	}

	public void setSqlServerName(String sqlServerName) {
		this.sqlServerName = sqlServerName;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public RestFault getRestFault() {
		return fault;
	}

	public void setRestFault(RestFault fault) {
		this.fault = fault;
	}
}
