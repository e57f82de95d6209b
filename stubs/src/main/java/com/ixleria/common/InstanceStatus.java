// Stand-in for the outside framework enum com.ixleria.common.InstanceStatus (not served).
package com.ixleria.common;

/**
 * Instance state as the service reports it (codes 0-9), plus the states the UI derives (1000+).
 * Codes, label keys and icon names match the project's own com.ixleria.sqlinventorymanager.common.InstanceStatus.
 */
public enum InstanceStatus implements Status {

	UNKNOWN(0, "Labels.n-a", "Labels.Unknown", "instance-unknown"),
	CONNECTED(1, "Labels.up", "Labels.up", "instance-up"),
	AUTHENTICATION_FAILURE(2, "Labels.authentication-faliure", "Labels.authentication-faliure", "instance-error"),
	CONNECTION_FAILED(3, "Labels.down", "Labels.connection-faliure", "instance-down"),
	CONNECTION_TIMEOUT(4, "Labels.down", "Labels.connection-timeout", "instance-down"),
	SERVER_CONNECTION_FAILED(5, "Labels.down", "Labels.server-connection-failure", "instance-down"),
	SERVER_CONNECTION_TIMEOUT(6, "Labels.down", "Labels.server-connection-timeout", "instance-down"),
	UNSUPPORTED_SQL_SERVER_VERSION(7, "Labels.unsupported-sql-server-version", "Labels.unsupported-sql-server-version", "instance-error"),
	UNKNOWN_ERROR(8, "Messages.unknown-error", "Labels.error", "instance-error"),
	FAILED_RESPONSE_CHECK(9, "Labels.unresponsive", "Labels.failed-response-check", "instance-down"),
	SLOW(1000, "Labels.slow", "Labels.slow", "instance-slow"),
	DISABLED(1001, "Labels.disabled", "Labels.disabled", "instance-disabled"),
	ERROR(1002, "Labels.error", "Labels.error", "instance-error"),
	NOT_REGISTERED(1004, "Labels.n-a", "Labels.not-registered", "instance-unknown");

	private final int code;
	private final String state;
	private final String i18Nkey;
	private final String iconURL;

	InstanceStatus(int code, String state, String i18Nkey, String iconURL) {
		this.code = code;
		this.state = state;
		this.i18Nkey = i18Nkey;
		this.iconURL = iconURL;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getState() {
		return state;
	}

	@Override
	public String getIconURL() {
		return iconURL;
	}

	public String getI18Nkey() {
		return i18Nkey;
	}

	/**
	 * Any null gives UNKNOWN; unregistered gives NOT_REGISTERED, disabled DISABLED; otherwise the
	 * constant with the given state code, or UNKNOWN.
	 */
	public static InstanceStatus getInstanceStatus(Boolean registered, Boolean enabled, Integer state) {
		if (registered == null || enabled == null || state == null) {
			return UNKNOWN;
		}
		if (!registered) {
			return NOT_REGISTERED;
		}
		if (!enabled) {
			return DISABLED;
		}
		for (InstanceStatus status : values()) {
			if (status.code == state) {
				return status;
			}
		}
		return UNKNOWN;
	}
}
