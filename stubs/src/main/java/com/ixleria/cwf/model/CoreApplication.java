// Stand-in for the outside framework class com.ixleria.cwf.model.CoreApplication (not served).
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An application registered with the core service. JSON: {"Id", "Abbreviation", "ServiceBaseUrl"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoreApplication {

	@JsonProperty("Id")
	public int Id;

	@JsonProperty("Abbreviation")
	public String Abbreviation;

	@JsonProperty("ServiceBaseUrl")
	public String ServiceBaseUrl;
}
