// Stand-in for the outside framework enum com.ixleria.common.RecoveryModel (not served).
package com.ixleria.common;

/**
 * SQL Server's recovery_model codes (1 full, 2 bulk-logged, 3 simple); any other code is UNKNOWN.
 */
public enum RecoveryModel {

	UNKNOWN(0, "Labels.n-a"),
	FULL(1, "Labels.recovery-model-full"),
	BULK_LOGGED(2, "Labels.recovery-model-bulk-logged"),
	SIMPLE(3, "Labels.recovery-model-simple");

	private final int code;
	private final String i18Nkey;

	RecoveryModel(int code, String i18Nkey) {
		this.code = code;
		this.i18Nkey = i18Nkey;
	}

	public String getI18Nkey() {
		return i18Nkey;
	}

	public static RecoveryModel getRecoveryModel(byte code) {
		for (RecoveryModel model : values()) {
			if (model.code == code) {
				return model;
			}
		}
		return UNKNOWN;
	}
}
