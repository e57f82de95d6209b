/*
 * Pairs a list of DiscoveredInstance rows with an int total. The list starts null and total starts
 * 0; the two are set separately, and their agreement is left to the caller.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import java.util.List;

public class DiscoveredInstanceSencha {

    private int total;
    private List<DiscoveredInstance> discoveredInstances;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DiscoveredInstance> getDiscoveredInstances() {
        return discoveredInstances;
    }

    public void setDiscoveredInstances(List<DiscoveredInstance> discoveredInstances) {
        this.discoveredInstances = discoveredInstances;
    }

}
