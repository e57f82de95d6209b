/*
 * Pairs a list of ManagedPhysicalHost entries with a total for one response. Both are set
 * independently through setters, and this wrapper does nothing to check that they agree.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import com.ixleria.sqlinventorymanager.facade.ManagedPhysicalHost;

import java.util.List;

public class ManagedPhysicalHostSencha {

    private List<ManagedPhysicalHost> managedPhysicalHosts;
    /**
     * Integer rather than int, so an unset total stays null instead of 0 and can be serialized as
     * null.
     */
    private Integer total;

    public List<ManagedPhysicalHost> getManagedPhysicalHosts() {
        return managedPhysicalHosts;
    }

    public void setManagedPhysicalHosts(List<ManagedPhysicalHost> managedPhysicalHosts) {
        this.managedPhysicalHosts = managedPhysicalHosts;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(final Integer total) {
        this.total = total;
    }

}
