package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One server configuration option of an instance (as sp_configure lists it): the allowed range,
 * the configured value and the value in use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceConfiguration {

	@JsonProperty("Name")
	private String name;

	/**
	 * All four values are long, so numbers beyond the int range read without loss.
	 */
	@JsonProperty("Minimum")
	private long minimum;

	@JsonProperty("Maximum")
	private long maximum;

	@JsonProperty("ConfigValue")
	private long configValue;

	/**
	 * May differ from configValue until a changed option takes effect.
	 */
	@JsonProperty("RunValue")
	private long runValue;

	public String getName() {
		return name;
	}

	public long getMinimum() {
		return minimum;
	}

	public long getMaximum() {
		return maximum;
	}

	public long getConfigValue() {
		return configValue;
	}

	public long getRunValue() {
		return runValue;
	}
}
