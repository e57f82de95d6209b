// Stand-in for the outside framework enum com.ixleria.common.DatabaseStatus (not served).
package com.ixleria.common;

/**
 * Database state from its availability code, which is SQL Server's sys.databases.state
 * (0 online, 1 restoring, 2 recovering, 3 recovery pending, 4 suspect, 5 emergency, 6 offline).
 * DISABLED (1001, as for instances) is derived from the enabled flag, UNKNOWN (-1) from a missing
 * or unlisted code. Icons reuse the instance icon set.
 */
public enum DatabaseStatus implements Status {

	UNKNOWN(-1, "Labels.n-a", "Labels.Unknown", "instance-unknown"),
	ONLINE(0, "Labels.online", "Labels.online", "instance-up"),
	RESTORING(1, "Labels.restoring", "Labels.restoring", "instance-slow"),
	RECOVERING(2, "Labels.recovering", "Labels.recovering", "instance-slow"),
	RECOVERY_PENDING(3, "Labels.recovery-pending", "Labels.recovery-pending", "instance-error"),
	SUSPECT(4, "Labels.suspect", "Labels.suspect", "instance-error"),
	EMERGENCY(5, "Labels.emergency", "Labels.emergency", "instance-error"),
	OFFLINE(6, "Labels.offline", "Labels.offline", "instance-down"),
	DISABLED(1001, "Labels.disabled", "Labels.disabled", "instance-disabled");

	private final int code;
	private final String state;
	private final String i18Nkey;
	private final String iconURL;

	DatabaseStatus(int code, String state, String i18Nkey, String iconURL) {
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

	public static DatabaseStatus getDatabaseStatus(Boolean enabled, Integer availability) {
		if (enabled == null || availability == null) {
			return UNKNOWN;
		}
		if (!enabled) {
			return DISABLED;
		}
		for (DatabaseStatus status : values()) {
			if (status.code == availability && status != DISABLED) {
				return status;
			}
		}
		return UNKNOWN;
	}
}
