package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Result of checking a domain: a status code (see AddDomainDialog.CheckDomainResult) and an error
 * text, empty when there is none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckDomainStatus {

	@JsonProperty("Status")
	private int status;

	/**
	 * Starts as "" so an absent member reads as empty; an explicit JSON null still overwrites it.
	 */
	@JsonProperty("ErrorMessage")
	private String errorMessage = "";

	public int getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
