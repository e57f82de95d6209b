/*
 * Read-only Jackson view of an import status response, filled by field binding and read through
 * getters, with no setters.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Progress of a CSV instance import: its state code (see ImportInstanceDialog.ImportState) and the
 * errors and warnings found so far.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadInstancesResponse {

	/**
	 * Stays 0 when the response omits State, since the field is a primitive int.
	 */
	@JsonProperty("State")
	private int state;

	@JsonProperty("HasErrors")
	private boolean hasErrors;

	@JsonProperty("HasWarnings")
	private boolean hasWarnings;

	/**
	 * The three lists stay null, not empty, when the service omits them, so callers must check for
	 * null before iterating.
	 */
	@JsonProperty("ErrorList")
	private List<String> errorList;

	@JsonProperty("ParseWarningList")
	private List<String> parseWarningList;

	@JsonProperty("WarningsList")
	private List<String> warningsList;

	public int getState() {
		return state;
	}

	public boolean isHasErrors() {
		return hasErrors;
	}

	public boolean isHasWarnings() {
		return hasWarnings;
	}

	public List<String> getErrorList() {
		return errorList;
	}

	public List<String> getParseWarningList() {
		return parseWarningList;
	}

	public List<String> getWarningsList() {
		return warningsList;
	}
}
