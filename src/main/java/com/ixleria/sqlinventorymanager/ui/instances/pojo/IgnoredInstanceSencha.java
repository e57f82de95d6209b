/*
 * Pairs a list of IgnoredInstance rows with an int total. The two are set independently, and a
 * fresh wrapper reports 0 and null.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import java.util.List;

public class IgnoredInstanceSencha {

    private int total;
    private List<IgnoredInstance> ignoredInstances;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<IgnoredInstance> getIgnoredInstances() {
        return ignoredInstances;
    }

    public void setIgnoredInstances(List<IgnoredInstance> ignoredInstances) {
        this.ignoredInstances = ignoredInstances;
    }

}
