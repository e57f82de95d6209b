/*
 * Compares SQL Server version records for ZK grouping. compareGroup sorts records into groups by
 * pack name, while compare only tells equal version names from unequal ones.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;

import java.io.Serializable;
import java.util.Comparator;

import org.zkoss.zul.GroupComparator;

public class UpdatesAvailableComparator implements Comparator<SqlServerVersion>, GroupComparator<SqlServerVersion>, Serializable {

	/**
	 * A null pack name on either side counts as equal, which puts the pair in one group.
	 */
	public int compareGroup(SqlServerVersion p1, SqlServerVersion p2) {
		if (checkForNullPackName(p1, p2)) {
			return 0;
		}
		return p1.getPackName().compareTo(p2.getPackName());
	}

	public int compare(SqlServerVersion p1, SqlServerVersion p2) {
		if (checkForNullVersionName(p1, p2)) {
			return 0;
		}
		if (p1.getVersionName().equals(p2.getVersionName())) {
			return 0;
		}
		// Any two different names give 1, whichever comes first.
		return 1;
	}

	private boolean checkForNullVersionName(SqlServerVersion p1, SqlServerVersion p2) {
		if (p1.getVersionName() == null || p2.getVersionName() == null) {
			return true;
		}
		return false;
	}

	private boolean checkForNullPackName(SqlServerVersion p1, SqlServerVersion p2) {
		if (p1.getPackName() == null || p2.getPackName() == null) {
			return true;
		}
		return false;
	}
}
