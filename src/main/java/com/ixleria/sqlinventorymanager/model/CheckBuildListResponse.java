/*
 * Maps a JSON reply about a patch build list: error messages, success and update flags, and a
 * patch list file version. It uses PascalCase keys and ignores any keys it does not declare.
 * Missing flags read as false, and a missing ErrorList stays null.
 */
package com.ixleria.sqlinventorymanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckBuildListResponse {
	
	@JsonProperty("ErrorList")
	private List<String> errorList;
	/**
	 * The setters are named setIsSucceeded and setIsUpdated to pair with the field names, while
	 * the getters use the is-prefix form.
	 */
	@JsonProperty("IsSucceeded")
	private boolean isSucceeded;
	@JsonProperty("IsUpdated")
	private boolean isUpdated;
	@JsonProperty("PatchListFileVersion")
	private String patchListFileVersion;
	
	public List<String> getErrorList() {
		return errorList;
	}
	public void setErrorList(List<String> errorList) {
		this.errorList = errorList;
	}
	public boolean isSucceeded() {
		return isSucceeded;
	}
	public void setIsSucceeded(boolean isSucceeded) {
		this.isSucceeded = isSucceeded;
	}
	public boolean isUpdated() {
		return isUpdated;
	}
	public void setIsUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	public String getPatchListFileVersion() {
		return patchListFileVersion;
	}
	public void setPatchListFileVersion(String patchListFileVersion) {
		this.patchListFileVersion = patchListFileVersion;
	}
	
	

}
