/*
 * Orders SqlServerVersion values for a ZK grouped model, where compareGroup sorts groups and
 * compare sorts rows within a group. Both return 0 when either version name is null.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;

import java.io.Serializable;
import java.util.Comparator;

import org.zkoss.zul.GroupComparator;

public class PatchComparator implements Comparator<SqlServerVersion>, GroupComparator<SqlServerVersion>, Serializable {

    @Override
    public int compareGroup(SqlServerVersion p1, SqlServerVersion p2) {
        if (checkForNull(p1, p2)) {
            return 0;
        }
        // Numbers parse as doubles, and a larger p2 returns 1, so "14.0" sorts before "13.0" in
        // descending order.
        double p2Version = Double.parseDouble(p2.getVersionNumber());
        double p1Version = Double.parseDouble(p1.getVersionNumber());
        if (p2Version - p1Version == 0) {
            return 0;
        }
        else if (p2Version - p1Version > 0) {
            return 1;
        }
        else {
            return -1;
        }
    }

    @Override
    public int compare(SqlServerVersion p1, SqlServerVersion p2) {
        if (checkForNull(p1, p2)) {
            return 0;
        }
        // Equal names return 0, while any other pair returns 1 whatever the order of the
        // arguments.
        if (p1.getVersionName().equals(p2.getVersionName())) {
            return 0;
        }
        else {
            return 1;
        }
    }

    /**
     * True when either name is null, even when the version numbers would be usable.
     */
    private boolean checkForNull(SqlServerVersion p1, SqlServerVersion p2) {
        if ((null != p1.getVersionName()) && (null != p2.getVersionName())) {
            return false;
        }
        return true;
    }

}
