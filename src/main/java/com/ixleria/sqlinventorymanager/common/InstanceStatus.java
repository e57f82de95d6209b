/*
 * Defines instance status constants, each holding a numeric code, a state key, a label key, an
 * icon name, a description key and a sort value, and exposes them through the Status interface.
 * getInstanceStatus turns registration flags and a stored state code into a constant. Null inputs
 * give UNKNOWN, an unregistered instance gives NOT_REGISTERED, and a registered but disabled one
 * gives DISABLED. Otherwise the state code is matched against every constant's code. Codes 0 to 9
 * and 1000 upward share that one lookup, so a stored code of 1000 resolves to SLOW.
 */
package com.ixleria.sqlinventorymanager.common;

import com.ixleria.common.Status;

public enum InstanceStatus implements Status {

	/**
	 * The first key is the state returned by getState and the second is the label key from
	 * getI18Nkey. For several failure constants these differ: CONNECTION_TIMEOUT reports state
	 * Labels.down but label Labels.connection-timeout.
	 */
	UNKNOWN(0, "Labels.n-a", "Labels.Unknown", "instance-unknown",
			"Messages.sqlinventorymanager.instance-status-description-unknown", 40),

	CONNECTED(1, "Labels.up", "Labels.up", "instance-up", "", 20),

	AUTHENTICATION_FAILURE(2, "Labels.authentication-faliure", "Labels.authentication-faliure", "instance-error",
			"Messages.sqlinventorymanager.instance-status-description-authentication-failure", 0),

	CONNECTION_FAILED(3, "Labels.down", "Labels.connection-faliure", "instance-down",
			"Messages.sqlinventorymanager.instance-status-description-connection-failed", 10),

	CONNECTION_TIMEOUT(4, "Labels.down", "Labels.connection-timeout", "instance-down",
			"Messages.sqlinventorymanager.instance-status-description-connection-timeout", 10),

	SERVER_CONNECTION_FAILED(5, "Labels.down", "Labels.server-connection-failure", "instance-down",
			"Messages.sqlinventorymanager.instance-status-description-server-connection-failed", 10),

	SERVER_CONNECTION_TIMEOUT(6, "Labels.down", "Labels.server-connection-timeout", "instance-down",
			"Messages.sqlinventorymanager.instance-status-description-server-connection-timeout", 10),

	UNSUPPORTED_SQL_SERVER_VERSION(7, "Labels.unsupported-sql-server-version", "Labels.unsupported-sql-server-version",
			"instance-error",
			"Messages.sqlinventorymanager.instance-status-description-unsupported-sql-server-version", 4),

	UNKNOWN_ERROR(8, "Messages.unknown-error", "Labels.error", "instance-error",
			"Messages.sqlinventorymanager.instance-status-description-unknown", 3),

	FAILED_RESPONSE_CHECK(9, "Labels.unresponsive", "Labels.failed-response-check", "instance-down",
			"Messages.sqlinventorymanager.instance-status-description-connection-unresponsive", 2),

	SLOW(1000, "Labels.slow", "Labels.slow", "instance-slow", "", 11),

	DISABLED(1001, "Labels.disabled", "Labels.disabled", "instance-disabled", "", 30),

	ERROR(1002, "Labels.error", "Labels.error", "instance-error",
			"Messages.sqlinventorymanager.instance-status-description-unknown", 1),

	ENABLED(1003, "Labels.up", "Labels.enabled", "instance-up", "", 20),

	NOT_REGISTERED(1004, "Labels.n-a", "Labels.not-registered", "instance-unknown",
			"Messages.sqlinventorymanager.instance-status-description-unregistered", 40),
	
	DISCOVERED(1005, "Labels.sqlinventorymanager.discovered", "Labels.sqlinventorymanager.discovered",
			"instance-unknown",
			"Messages.sqlinventorymanager.instance-status-description-unregistered", 40),
	
	IGNORED(1006, "Labels.ignored", "Labels.ignored",
			"instance-unknown",
			"Messages.sqlinventorymanager.instance-status-description-unregistered", 40),
	
	/**
	 * IGNORED and LICENSED share code 1006, as RUNNING and PAUSED share 1007. For those codes
	 * getInstanceStatus returns the one declared first (IGNORED, RUNNING).
	 */
	LICENSED(1006, "Labels.sqlinventorymanager.Licensed", "Labels.sqlinventorymanager.Licensed",
			"instance-unknown",
			"Messages.sqlinventorymanager.instance-status-description-unregistered", 40),
	
	RUNNING(1007, "Labels.sqlinventorymanager.sevice-running", "Labels.sqlinventorymanager.sevice-running",
			"instance-up", "", 20),
	
	PAUSED(1007, "Labels.sqlinventorymanager.service-paused", "Labels.sqlinventorymanager.service-paused", "instance-disabled", "", 20),
	STOPPED(1008, "Labels.sqlinventorymanager.service-stopped", "Labels.sqlinventorymanager.service-stopped", "instance-down", "", 20);

	private int code;
	private String state;
	private String i18Nkey;
	private String iconURL;
	private String i18NDescriptionKey;
	private Integer sortValue;

	private InstanceStatus(int code, String state, String i18NKey, String iconURL, String i18NDescriptionKey,
			Integer sortValue)
	{
		this.code = code;
		this.state = state;
		this.i18Nkey = i18NKey;
		this.iconURL = iconURL;
		this.i18NDescriptionKey = i18NDescriptionKey;
		this.sortValue = sortValue;
	}

	@Override
	public int getCode() {
		return code;
	}
	
	/**
	 * Each constant is a single shared instance, so a value set here is seen by every caller and
	 * by later getInstanceStatus lookups in the same JVM.
	 */
	public void setCode(int code){
	this.code = code;
	}

	@Override
	public String getState() {
		return state;
	}
	
	public void setState(String state){
	this.state = state;
	}

	/**
	 * @return the i18Nkey
	 */
	public String getI18Nkey() {
		return i18Nkey;
	}

	/**
	 * @param i18Nkey the i18Nkey to set
	 */
	public void setI18Nkey(String i18Nkey) {
		this.i18Nkey = i18Nkey;
	}

	@Override
	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL){
	this.iconURL = iconURL;
	}

	/**
	 * @return the i18NDescriptionKey
	 */
	public String getI18NDescriptionKey() {
		return i18NDescriptionKey;
	}

	/**
	 * @param i18nDescriptionKey
	 *            the i18NDescriptionKey to set
	 */
	public void setI18NDescriptionKey(String i18nDescriptionKey) {
		i18NDescriptionKey = i18nDescriptionKey;
	}

	/**
	 * @return the sortValue
	 */
	public Integer getSortValue() {
		return sortValue;
	}

	/**
	 * @param sortValue
	 *            the sortValue to set
	 */
	public void setSortValue(Integer sortValue) {
		this.sortValue = sortValue;
	}

	/**
	 * Checks run in a fixed order. Any null argument gives UNKNOWN before registration is looked
	 * at, and registration is tested before enablement, so an unregistered disabled instance is
	 * NOT_REGISTERED, not DISABLED.
	 */
	public static InstanceStatus getInstanceStatus(Boolean isRegistered, Boolean isEnabled, Integer instanceState) {
		if (isRegistered == null || isEnabled == null || instanceState == null) {
			return UNKNOWN;
		} else if (isRegistered) {
			if (isEnabled) {
				// Compares the unboxed instanceState against each constant's current code in
				// declaration order. A code with no match, such as 42, falls through to UNKNOWN.
				for (InstanceStatus is : InstanceStatus.values()) {
					if (is.getCode() == instanceState)
						return is;
				}
				return UNKNOWN;
			} else {
				return DISABLED;
			}
		} else {
			return NOT_REGISTERED;
		}
	}
}
