/*
 * Carries one instance's alert subscription choices: an opt-in flag plus critical and warning
 * flags. Their JSON names are InstanceId, OptIn, Critical and Warning. Unlike the other annotated
 * types here it lacks @JsonIgnoreProperties, so unknown properties follow the mapper's own
 * setting.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InstanceSubscription {
	@JsonProperty("InstanceId")
	private int instanceId;

	@JsonProperty("OptIn")
	private boolean optIn;

	@JsonProperty("Critical")
	private boolean critical;

	@JsonProperty("Warning")
	private boolean warning;

	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public boolean isOptIn() {
		return optIn;
	}

	public void setOptIn(boolean optIn) {
		this.optIn = optIn;
	}

	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}
}
