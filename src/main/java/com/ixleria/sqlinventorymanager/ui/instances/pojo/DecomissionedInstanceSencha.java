/*
 * Pairs a list of DecomissionedInstance rows with an int total for one response. Both start unset
 * (0 and null), and nothing ties total to the list's size.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import java.util.List;

public class DecomissionedInstanceSencha {

    /**
     * Reported by its getter as 0 until setTotal is called, even when the list is filled.
     */
    private int total;

    private List<DecomissionedInstance> decomissionedInstances;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DecomissionedInstance> getDecomissionedInstances() {
        return decomissionedInstances;
    }

    public void setDecomissionedInstances(List<DecomissionedInstance> decomissionedInstances) {
        this.decomissionedInstances = decomissionedInstances;
    }

}
